/*
 * onCreate publishes the activity as the static instance, initializes four third-party login
 * helpers with it, then reads an int extra and either shows the matching dialog or sets a
 * PaymentView as content, finishing at once for any other code. A loading dialog is made on first
 * use and shared by whichever screen runs here. On the pay screen, back presses, activity results
 * and each lifecycle callback are forwarded to the PaymentView, while every activity result also
 * goes to MGSdkPlatform.
 */
package com.mg.usercentersdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.platform.AccountRegisterDialog;
import com.mg.usercentersdk.platform.AntiAdditionDialog;
import com.mg.usercentersdk.platform.ExistingAccountLoginDialog;
import com.mg.usercentersdk.platform.LoadingDialog;
import com.mg.usercentersdk.platform.LoginDialog;
import com.mg.usercentersdk.platform.payment.PaymentView;
import com.mg.usercentersdk.thirdparty.FacebookLogin;
import com.mg.usercentersdk.thirdparty.GoogleLogin;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.mg.usercentersdk.util.FunctionConfig;

/**
 * 承载SDK界面的Activity：按 function_code 显示登录、注册、快速登录、支付或实名认证界面，
 * 并为界面提供加载框。第三方登录以本Activity创建，登录结果经 onActivityResult 交给 MGSdkPlatform。
 */
public class WrapperActivity extends Activity {

    /**
     * 接管返回键的界面
     */
    public interface BackKeyListener {
        /**
         * @return true 表示已处理返回键
         */
        boolean onBackKey();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Set on each onCreate and not reset in onDestroy, so it can refer to an activity that is
     * already finishing; the tests check that through isFinishing.
     */
    private static WrapperActivity instance;
    private LoadingDialog loadingDialog;
    /**
     * Non-null only when the intent asked for payment; each forwarding method tests it first.
     */
    private PaymentView paymentView;

    /**
     * 最近创建的 WrapperActivity
     */
    public static WrapperActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // The helpers are initialized before the screen switch, so they exist by the time any
        // screen below is shown.
        new FacebookLogin(this).init();
        new GoogleLogin(this).init();
        new QQLogin(this).init();
        new WeiXinLogin(this).init();

        // A missing extra defaults to 0, which reaches finish() unless one of the FunctionConfig
        // codes is 0.
        switch (getIntent().getIntExtra(FunctionConfig.FUNCTION_CODE, 0)) {
            case FunctionConfig.FUNCTION_CODE_LOGIN:
                new LoginDialog(this).show();
                break;
            case FunctionConfig.FUNCTION_CODE_REGISTER:
                new AccountRegisterDialog(this).show();
                break;
            case FunctionConfig.FUNCTION_CODE_EXISTING_ACCOUNT_LOGIN:
                new ExistingAccountLoginDialog(this).show();
                break;
            case FunctionConfig.FUNCTION_CODE_PAY:
                // The goods come from MGSdkPlatform, so they must be set there before this
                // activity is started with the pay code.
                paymentView = new PaymentView(this, MGSdkPlatform.getInstance().getPaymentGoodsInfo());
                setContentView(paymentView);
                break;
            case FunctionConfig.FUNCTION_CODE_ANTIADDITION:
                new AntiAdditionDialog(this).show();
                break;
            default:
                // Any code not listed above closes the activity without showing anything.
                finish();
        }
    }

    public void showLoadingDialog() {
        // Created once and reused for every later call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Showing a dialog on a finishing activity fails with a window error, and the isShowing
        // check means repeated calls show it only once.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // PaymentView handles back first; only when it returns false does the default back
        // behavior run.
        if (paymentView != null && paymentView.onBackKey()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to MGSdkPlatform, whatever screen is showing; PaymentView also gets
        // it, but only on the pay screen.
        MGSdkPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        if (paymentView != null) {
            paymentView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (paymentView != null) {
            paymentView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paymentView != null) {
            paymentView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (paymentView != null) {
            paymentView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (paymentView != null) {
            paymentView.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (paymentView != null) {
            paymentView.onRestart();
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so it does not outlive the
        // activity's window.
        hideLoadingDialog();
        if (paymentView != null) {
            paymentView.onDestroy();
        }
        super.onDestroy();
    }
}
