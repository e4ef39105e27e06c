/*
 * Hosts a payment web page inside a frame and reports its outcome to the SDK's pay listener.
 * show(url) resets the state, opens a loading dialog and loads the page. Each page-load event
 * hides that dialog and asks the page to run sendPaymentResult. Page script reaches this view
 * through the "external" bridge: notify can reveal the frame for payType A1, and MgExchange marks
 * the result as sent and queues a success report. Closing without a sent result reports failure.
 * The lifecycle methods detect a trip to the background so that a G1 payment is closed on return.
 */
package com.mg.usercentersdk.platform.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mg.usercentersdk.assi.webview.MgWebViewProxy;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.anim.ShowHideAnimator;
import com.mg.usercentersdk.widget.WrapperActivity;

public class PaymentView_Channel  extends FrameLayout {
    String TAG = LogUtil.TAG + "///PaymentView_Channel";
    public Activity mActivity;
    LinearLayout payment_channel_layout;
    ShowHideAnimator showHideAnimator;
    MgWebViewProxy webViewProxy;
    ImageButton backButton;
    ImageButton closeButton;
    /**
     * Lifecycle tracker: onPause sets 1, onStop moves 1→2, onRestart 2→3, onStart 3→4, and
     * onResume turns 1 or 4 into 5; the initial 0 makes the first onResume a no-op.
     */
    int backgroundSwitch = 0;
    LinearLayout payment_confirm_layout;

    public PaymentView_Channel(Activity context) {
        super(context);
        View view = inflate(context, R.layout.payment_view_channel_layout, null);
        addView(view);
        this.mActivity = context;
        webViewProxy = new MgWebViewProxy(context);
        onWebViewPageLoaded = new OnWebViewPageLoaded();
        javascriptInterface_WindowExternal = new JavascriptInterface_WindowExternal(mActivity);
        // Registered as "external", so page script calls window.external.notify(...) and
        // window.external.MgExchange(...).
        webViewProxy.addJavascriptInterface(javascriptInterface_WindowExternal, "external");
        webViewProxy.EVENT_URL_LOADED.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object args) {
                // Ends the loading state begun in show() whenever any URL finishes loading.
                WrapperActivity.getInstance().hideLoadingDialog();
                isShowing = false;
            }
        });
        webViewProxy.EVENT_URL_LOADED.add(onWebViewPageLoaded);
        payment_channel_layout = findViewById(R.id.payment_view_channel_layout);
        payment_channel_layout.addView(webViewProxy.getWebviewRoot());
        showHideAnimator = new ShowHideAnimator();
        showHideAnimator.duration = 200L;
        showHideAnimator.setTarget(this);
        backButton = view.findViewWithTag("mg_sdk_btn_back");
        closeButton = findViewWithTag("mg_sdk_btn_close");
        // Order on close: clear the page, hide, fire onCloseHandler, report failure only if
        // MgExchange never delivered a result, then close the enclosing PaymentView.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewProxy.clearPage();
                setVisibility(GONE);
                onCloseHandler.execute(this,null);
                if(!isSendPaymentResult){
                    OnScriptNotify(false,"fail,玩家还未完成支付，选择关闭支付窗口");
                }
                PaymentView.instance.close();
            }
        });
        payment_confirm_layout = findViewById(R.id.mg_sdk_payment_confirm_layout);
        payment_confirm_layout.setVisibility(GONE);
    }


    class OnWebViewPageLoaded implements EventHandler.Action {
        @Override
        public void execute(Object sender, Object args) {
            if(!isSendPaymentResult) {
                // Repeats on every page load until a result arrives; the typeof guard keeps pages
                // without sendPaymentResult from raising a script error.
                webViewProxy.executeJS("if(typeof(sendPaymentResult) != 'undefined'){sendPaymentResult();}", null);
            }
        }
    }

    private EventHandler.Action onWebViewPageLoaded;
    EventHandler onCloseHandler = new EventHandler();
    class JavascriptInterface_WindowExternal{
        Activity mActivity;
        public JavascriptInterface_WindowExternal(Activity _activity) {
            mActivity = _activity;
        }
        @JavascriptInterface
        public void notify(String message) {
            LogUtil.d(LogUtil.TAG,"notify:"+message);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // show() keeps A1 pages hidden, and only this call makes them visible.
                    if(PaymentView.instance.payType.equals("A1")){
                        setVisibility(VISIBLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void MgExchange(String handlerName, String message) {
            LogUtil.d(LogUtil.TAG,handlerName+":"+message);
            // Set before the message is posted, so a page load or close that comes first already
            // treats the payment as finished.
            isSendPaymentResult = true;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = message;
            myMessageHandler.sendMessage(msg);

        }

        @Override @JavascriptInterface
        public String toString(){
            return "MiracleGamesWin32.UI.FrmUI";
        }
    }
    public void OnScriptNotify(boolean isSuccess,String message){
        LogUtil.i(PaymentView.class.getName(),"支付channal 回调;message===" + message);
        if(isSuccess){
            if(UserInfoApplication.getInstance().getPayListener() != null){
                UserInfoApplication.getInstance().getPayListener().onSuccess(message);
            }
        }else{
            if(UserInfoApplication.getInstance().getPayListener() != null){
                UserInfoApplication.getInstance().getPayListener().onFailed(message);
            }
        }
    }

    /**
     * Each call starts a fresh attempt with isSendPaymentResult reset. G1 and A1 pages load
     * hidden, and every other payType is shown at once.
     */
    public void show(String url) {
        webViewProxy.clearPage();

        isShowing = true;
        WrapperActivity.getInstance().showLoadingDialog();
        webViewProxy.load(url);
        if(PaymentView.instance.payType.equals("G1") || PaymentView.instance.payType.equals("A1")){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
        payment_confirm_layout.setVisibility(GONE);
        isSendPaymentResult = false;

    }

    public boolean onTopMenuLeftClick(View view) {
        return false;
    }

    /**
     * Hides the view without firing onCloseHandler or calling the pay listener, unlike the close
     * button.
     */
    public boolean onTopMenuRightClick(View view) {
        webViewProxy.clearPage();
        setVisibility(GONE);
        return true;
    }

    public void onShow() {
    }

    public void onHide() {
        // Fires the same onCloseHandler event as the close button.
        WrapperActivity.getInstance().hideLoadingDialog();
        onCloseHandler.execute(this,null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "===handleActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    public void onStart() {
        if (backgroundSwitch == 3) {
            backgroundSwitch = 4;
        }
        Log.d(TAG, "===onStart;backgroundSwitch=" + backgroundSwitch);

    }

    public void onResume() {

        // Example: pause, stop, restart, start, resume gives 1, 2, 3, 4, then 5, and a plain pause
        // then resume gives 1, then 5; either way a G1 payment is hidden and closed.
        if (backgroundSwitch == 4 || backgroundSwitch == 1) {
            backgroundSwitch = 5;
            if (PaymentView.instance.payType.equals("G1")) {
                setVisibility(GONE);
                PaymentView.instance.close();
            }
        }
        LogUtil.d(TAG, "===onResume;backgroundSwitch=" + backgroundSwitch+";payType="+PaymentView.instance.payType);

    }

    public void onPause() {
        backgroundSwitch = 1;
        LogUtil.d(TAG, "===onPause;backgroundSwitch=" + backgroundSwitch);
    }

    public void onStop() {
        if (backgroundSwitch == 1) {
            backgroundSwitch = 2;

        }
        LogUtil.d(TAG, "===onStop;backgroundSwitch=" + backgroundSwitch);
    }

    public void onRestart() {
        if (backgroundSwitch == 2) {
            backgroundSwitch = 3;
        }
        LogUtil.d(TAG, "===onRestart;backgroundSwitch=" + backgroundSwitch);
    }

    public void onDestroy() {
        LogUtil.d(TAG, "===onDestroy");
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // 拦截所有按键事件
        return true;
    }

    boolean isShowing = false;

    boolean isSendPaymentResult = false;
    JavascriptInterface_WindowExternal javascriptInterface_WindowExternal;

    /**
     * Built without a Looper, so it uses the looper of the thread that constructs this view; what
     * 0 carries the MgExchange message as a success.
     */
    private Handler myMessageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d(TAG, "what==" + msg.what + ";obj=" + msg.obj);
            switch (msg.what) {
                case 0:
                    OnScriptNotify(true,(String)msg.obj);
                    break;
            }
            return false;
        }
    });
}
