/*
 * Runs a dialog where the user enters an email address or phone number, asks for a verification
 * code and then submits that code. The public bindType picks the flow: 0 binds an email, 1 binds a
 * phone, and 2 registers and logs in by phone with a "+86-" prefix. onCreate builds the views and
 * adjusts them for bindType. onClick checks the input, stores the entered values in the
 * UserInfoApplication singleton, shows the WrapperActivity loading dialog and sends the matching
 * HttpRequest call. requestDataCallBack parses each reply, updates user and login state, and posts
 * a result code in Message.arg1 to BindHandler, which starts the resend countdown or ends the
 * flow.
 */
package com.mg.usercentersdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.custom.HyperLinkTextView;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.CharsWatcher;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Handles clicks for its own back, close, get-code and bind buttons; onClick tells them apart by
 * each view's tag string, not by id.
 */
public class BindEmailDialog extends Dialog implements View.OnClickListener {

    /**
     * One log tag shared by Log and LogUtil calls across the dialog and its callbacks.
     */
    private String TAG = "MGAndroidSDK";

    /**
     * Null until the first code request succeeds. Each later success replaces it with a new timer,
     * and onStop cancels the current one.
     */
    private CodeCountDownTimer mCountDownTimer;

    private ProgressBar mProgressBar;

    private ImageButton backButton, closeButton;
    private EditText editBindNumber, editCode;
    private Button btnBind, btnGetCode;

    private TextView mg_sdk_version;
    private LinearLayout userAgreement;
    private ImageView bindNumberIcon;

    private CheckBox mCheckBox;
    /**
     * Starts false and flips on every change event of mCheckBox. The bind click is refused while
     * it is false.
     */
    private boolean mRegulationChecked = false;

    private HyperLinkTextView agreement;

    private Activity mActivity;

    /**
     * The dialog that opened this one. The constructor dismisses it, and back (button or key)
     * shows it again.
     */
    private Dialog mLastDialog;

    /**
     * Read by onCreate and by every click, so it must be set before show() first triggers
     * onCreate. Changing it later affects requests and checks but not the labels already set.
     */
    public int bindType = 0;

    /**
     * If the activity is not a WrapperActivity, the cast throws, the exception is swallowed and
     * mWrapperActivity stays null. No previous dialog is kept, so back only dismisses.
     */
    public BindEmailDialog(Activity context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        try {
            mWrapperActivity = (WrapperActivity) context;
        } catch (Exception e) {}
        mActivity = context;
    }

    /**
     * Dismisses last at once, so only one of the two dialogs is on screen, and keeps it so back
     * can reopen it. last must not be null, because dismiss is called on it directly.
     */
    public BindEmailDialog(Activity context, Dialog last) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mLastDialog = last;
        last.dismiss();
        try {
            mWrapperActivity = (WrapperActivity) context;
        } catch (Exception e) {}
        mActivity = context;
    }

    /**
     * The same object as mActivity when the cast succeeds. It is used for runOnUiThread, finishing
     * the flow and the error toasts.
     */
    private WrapperActivity mWrapperActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A touch outside the panel does not cancel it. The dialog is left through back, close or
        // a completed request.
        this.setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater layoutInflater = getLayoutInflater();
        View contentView = layoutInflater.inflate(
                ResourceManager.mg_sdk_bind_email_dialog_xml, null);
        // An orientation value of 1 picks the regular dialog width; any other value picks the
        // alternate width resource. The height wraps the content in both cases.
        if (UserInfoApplication.getInstance().getmScreenOrientation() == 1)
            setContentView(contentView, new RelativeLayout.LayoutParams(
                    ResourceManager.mg_sdk_dialog_layout_width,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        else
            setContentView(contentView, new RelativeLayout.LayoutParams(
                    ResourceManager.mg_sdk_hint_dialog_layout_width_orientation,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Most views are found by tag strings that must match the layout. onClick compares clicked
        // views against the same strings.
        mg_sdk_version = contentView.findViewWithTag("mg_sdk_version"); //版本号
        mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());

        editBindNumber = contentView.findViewWithTag("bind_number_edit_test");   //手机或邮箱
        editBindNumber.addTextChangedListener(new CharsWatcher(editBindNumber));
        editCode = contentView.findViewWithTag("verification_code_edit_test");   //输入验证码
        editCode.addTextChangedListener(new CharsWatcher(editCode));

        // Kept invisible from the start; requests show WrapperActivity's loading dialog instead.
        mProgressBar = contentView.findViewWithTag("mg_sdk_overseas_register_progressbar"); //加载
        mProgressBar.setVisibility(View.INVISIBLE);

        btnBind = contentView.findViewWithTag("mg_sdk_bind_button");   //绑定
        btnGetCode = contentView.findViewWithTag("get_verification_code_button"); //获取验证码

        backButton = contentView.findViewWithTag("mg_sdk_btn_back");  //回退
        closeButton = contentView.findViewWithTag("mg_sdk_btn_close");

        // 同意条款
        mCheckBox = contentView.findViewWithTag("mg_sdk_check_item");
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Flips the flag instead of reading isChecked. It stays in step with the box only
                // while the two start out matching.
                mRegulationChecked = !mRegulationChecked;
            }
        });

        // Looked up by resource id on the dialog window, unlike the tag lookups on contentView, so
        // it only resolves after setContentView above.
        agreement = findViewById(R.id.agreement);

        bindNumberIcon = contentView.findViewWithTag("mg_sdk_bind_number_icon_image");
        userAgreement = contentView.findViewWithTag("mg_sdk_user_agreement_layout");
        // The email flow (0) keeps the layout's icon, hint and button text. Both phone flows swap
        // the icon and hint, and registration (2) also relabels the button and shows the agreement
        // row.
        if (bindType == 1) {
            bindNumberIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.loginothermethod));
            editBindNumber.setHint(mActivity.getResources().getString(R.string.mg_sdk_input_mobile_or_iphone));
        } else if (bindType == 2) {
            //手机注册登录
            btnBind.setText(mActivity.getResources().getString(R.string.mg_sdk_phone_login));
            bindNumberIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.loginothermethod));
            editBindNumber.setHint(mActivity.getResources().getString(R.string.mg_sdk_input_phone_number));
            userAgreement.setVisibility(View.VISIBLE);
        }
        // The four buttons share this dialog's onClick; the clear control below gets its own
        // listener.
        btnBind.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);

        editBindNumber.requestFocus();

        // Clears only the number field; the code field has no clear control here.
        View mg_sdk_delete_content_text = contentView.findViewWithTag("mg_sdk_delete_content_text");
        mg_sdk_delete_content_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editBindNumber.setText("");
            }
        });

        // Fills the agreement text once during creation. Any later call re-reads the privacy URL.
        onPrivacyUrlUpdated();
    }

    /**
     * Posts to the activity's UI thread, so a caller on any thread can use it. It needs onCreate
     * to have run first, because agreement is assigned there.
     */
    public void onPrivacyUrlUpdated() {
        mWrapperActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String mg_sdk_user_agreement = MGSdkPlatform.getInstance().getAppInfo().getPrivacyUrl();

                // The current privacy URL is formatted into the string resource, and the result
                // goes to setHtmlText.
                String text = mWrapperActivity.getResources().getString(R.string.login_view_user_agreement_and_privacy_policy, mg_sdk_user_agreement);

                agreement.setHtmlText(text);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tags are tested one after another without else. They are all different, so at most
        // one branch runs per click. Back shows the previous dialog, if there is one, before
        // dismissing this one.
        if (v.getTag().equals("mg_sdk_btn_back")) {
            if (mLastDialog != null) mLastDialog.show();
            this.dismiss();
        }

        // Close ends the whole flow. The host activity is finished too, and the previous dialog is
        // not shown again.
        if (v.getTag().equals("mg_sdk_btn_close")) {
            this.dismiss();
            mWrapperActivity.finish();
        }

        if (v.getTag().equals("get_verification_code_button")) {
            // A failed check has already shown its toast, so the click just stops.
            if (!checkInputBindNumber()) return;

            // Both values are stored even when only a code is requested, so the stored code may be
            // empty here. For registration the number is stored without the +86- prefix.
            UserInfoApplication.getInstance().setmMessage(editCode.getText().toString()); //验证码
            UserInfoApplication.getInstance().setAccountId(editBindNumber.getText().toString()); //绑定的手机或邮箱
            // requestDataCallBack hides this again first thing, on success and failure alike.
            // Unlike the bind path, no network check comes before this request.
            WrapperActivity.getInstance().showLoadingDialog();
            // The email and phone bind flows send the raw input. Registration sends input N as
            // "+86-N", so a typed 12345 goes out as "+86-12345".
            if (bindType == 0)
                HttpRequest.getInstance().doRequestGetEmailVerificationCode(editBindNumber.getText().toString(), requestDataCallBack);
            else if (bindType == 1)
                HttpRequest.getInstance().doRequestGetPhoneVerificationCode(editBindNumber.getText().toString(), requestDataCallBack);
            else if (bindType == 2)
                HttpRequest.getInstance().doRequestGetPhoneRegisterVerificationCode("+86-" + editBindNumber.getText().toString(), requestDataCallBack);
        }

        if (v.getTag().equals("mg_sdk_bind_button")) {
            // Checks run in a fixed order, each ending the click with a centered toast: agreement
            // box, empty code, number format, then network. The agreement check is applied for
            // every bindType.
            if (!mRegulationChecked) {
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_observe_term), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (StringUtil.isNullOrEmpty(editCode.getText().toString())) {//未输入验证码
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.mg_sdk_verification_code_no_null), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (!checkInputBindNumber()) return;
            //检查网络连接状态
            Log.d(TAG, "网络连接状态===" + Utils.isNetworkAvailable(mActivity));
            // The network state is queried a second time here, after the log line above.
            if (!Utils.isNetworkAvailable(mActivity)) {
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Stores the same two values as the get-code branch, now with the code known to be
            // non-empty.
            UserInfoApplication.getInstance().setmMessage(editCode.getText().toString());//验证码
            UserInfoApplication.getInstance().setAccountId(editBindNumber.getText().toString());//绑定的手机或邮箱
            WrapperActivity.getInstance().showLoadingDialog();
            // Every flow sends the number and the typed code; registration again adds the +86-
            // prefix to the number.
            if (bindType == 0) {
                HttpRequest.getInstance().doRequestBindEmail(
                        editBindNumber.getText().toString(),
                        editCode.getText().toString(),
                        requestDataCallBack);
            } else if (bindType == 1) {
                HttpRequest.getInstance().doRequestBindPhone(
                        editBindNumber.getText().toString(),
                        editCode.getText().toString(),
                        requestDataCallBack);
            } else if (bindType == 2) {
                HttpRequest.getInstance().doRequestPhoneRegister(
                        "+86-" + editBindNumber.getText().toString(),
                        editCode.getText().toString(),
                        requestDataCallBack);
            }

        }
    }

    /**
     * Returns true when the raw text fits the format for bindType: an email address for 0, a
     * mobile number for 1 or more. A negative bindType matches neither branch and returns true
     * without checking. On failure it shows a centered toast and returns false.
     */
    public boolean checkInputBindNumber() {
        if (bindType == 0) {
            if (!StringUtil.checkEmail(editBindNumber.getText().toString())) { //邮箱格式错误
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_view_bind_email_bad_email), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
        } else if (bindType >= 1) {
            if (!StringUtil.isMobileNumber(editBindNumber.getText().toString())) { //手机格式错误
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_view_bind_email_bad_iphone), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Turns each HTTP result into a code in msg.arg1 and hands it to BindHandler, which makes the
     * visible UI changes. The codes are: -1 nothing more to do, 0 bind code sent, 1 registration
     * code sent, 2 bind completed, 3 registration completed and logged in.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int resultCode, Element userData, AsyncError error) {

            // Runs before any parsing, so the loading dialog closes whatever the outcome.
            WrapperActivity.getInstance().hideLoadingDialog();
            Message msg = Message.obtain();
            //失败时不更新界面
            msg.arg1 = -1;
            AsyncResult mAsyncResult = null;

            // Only REQUEST_SUCCESS responses are parsed. Any other result code builds the error
            // message from the AsyncError instead.
            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE://获取验证码
                    case HttpRequest.REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE:
                        // The email-code and phone-code replies share one parser and one code (0);
                        // registration-code replies use another parser.
                        mAsyncResult = XmlParser.ParseNewResult(userData);
                        if (mAsyncResult.getIsCompleted()) {
                            msg.arg1 = 0;
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_BIND_EMAIL: //绑定手机或邮箱
                    case HttpRequest.REQUEST_TYPE_BIND_PHONE:
                        mAsyncResult = XmlParser.ParseNewResult(userData);
                        if (mAsyncResult.getIsCompleted()) {
                            // Marks the shared UserInfo as bound, email for 0 and phone for 1,
                            // before BindHandler shows anything. Registration (2) never reaches
                            // this case because it uses the registration requests.
                            UserInfo user = MGSdkPlatform.getInstance().getUserInfo();
                            if (bindType == 0)
                                user.setBindEmail(true);
                            else if (bindType == 1)
                                user.setBindPhone(true);
                            msg.arg1 = 2;
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_GET_PHONE_REGISTER_VERIFICATION_CODE: //获取手机验证码
                        // A completed registration-code reply gives code 1, which BindHandler
                        // treats the same as 0.
                        mAsyncResult = XmlParser.ParseGetPhoneVerificationCodeResult(userData);
                        if (mAsyncResult.getIsCompleted()) {
                            msg.arg1 = 1;
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_PHONE_REGISTER:
                        mAsyncResult = XmlParser.ParseUserInfo(userData);
                        if (mAsyncResult.getIsCompleted()) {

                            UserInfo user = MGSdkPlatform.getInstance().getUserInfo();
                            // After a completed registration reply, the id, token and account are
                            // read from MGSdkPlatform's current UserInfo.
                            String userId = user.getId();
                            String token = user.getToken();
                            String userName = user.getAccount(); //登录成功 设置全局数据
                            // Builds the listener payload, for example
                            // {"userId":"7","token":"t","userName":"u"}. org.json's put with a
                            // null value removes the key, so a null token is simply left out.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("userId", userId);
                                object.put("token", token);
                                object.put("userName", userName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.i(TAG, "Login success");
                            // Stores the logged-in identity, payload and account login type
                            // globally; BindHandler later passes getmCallBackData() to the login
                            // listener.
                            UserInfoApplication.getInstance().setUserID(userId);
                            UserInfoApplication.getInstance().setUserToken(token);
                            UserInfoApplication.getInstance().setUserLoginName(userName);
                            UserInfoApplication.getInstance().setmCallBackData(object.toString());
                            UserInfoApplication.getInstance().setLogin(true); //true 登录状态
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT); //保存登录type
                            msg.arg1 = 3;
                        }
                        break;
                }

                // A parsed reply that did not complete shows its error text and records it as the
                // callback message. msg.arg1 stays -1, so BindHandler does nothing further.
                if (!mAsyncResult.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: " + mAsyncResult.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(mAsyncResult.getErrorInfo());
                    toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } else {
                // Failure path: the AsyncError becomes the shown and stored message, and arg1
                // stays -1.
                mAsyncResult = new AsyncResult(error);
                Log.d(TAG, "onRequestResult: " + mAsyncResult.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(mAsyncResult.getErrorInfo());
                toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Sent in every case, including arg1 -1, which BindHandler's branches skip.
            BindHandler.sendMessage(msg);
        }
    };

    /**
     * Handles the same request types and error paths as requestDataCallBack. It starts the
     * countdown, shows toasts, calls the listener and closes the dialog directly inside the
     * callback, so it needs a thread with a Looper, normally the main thread.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack1 = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int resultCode, Element userData, AsyncError error) {

            WrapperActivity.getInstance().hideLoadingDialog();
            AsyncResult mAsyncResult = null;

            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE://获取验证码
                    case HttpRequest.REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE:
                        mAsyncResult = XmlParser.ParseNewResult(userData);
                        if (mAsyncResult.getIsCompleted()) {
                            // Uses the same 60000 ms countdown with 1000 ms ticks that BindHandler
                            // starts.
                            mCountDownTimer = new CodeCountDownTimer(60000, 1000);
                            mCountDownTimer.start();
                            //验证码已发送
                            toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_string_message_code_has_send), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_BIND_EMAIL: //绑定手机或邮箱
                    case HttpRequest.REQUEST_TYPE_BIND_PHONE:
                        mAsyncResult = XmlParser.ParseNewResult(userData);
                        if (mAsyncResult.getIsCompleted()) {
                            UserInfo user = MGSdkPlatform.getInstance().getUserInfo();
                            if (bindType == 0)
                                user.setBindEmail(true);
                            else if (bindType == 1)
                                user.setBindPhone(true);
                            //绑定成功
                            toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_bind_mobile_success_hint), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // On bind success the listener gets whatever payload
                            // UserInfoApplication already holds; this case does not set it.
                            if (UserInfoApplication.getInstance().getLoginListener() != null) {
                                UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                            }
                            //关闭对话框
                            dismiss();
                            // Dismisses the dialog and then finishes the host activity, closing
                            // the whole flow.
                            mWrapperActivity.finish();
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_GET_PHONE_REGISTER_VERIFICATION_CODE: //获取手机验证码
                        mAsyncResult = XmlParser.ParseGetPhoneVerificationCodeResult(userData);
                        if (mAsyncResult.getIsCompleted()) {
                            mCountDownTimer = new CodeCountDownTimer(60000, 1000);
                            mCountDownTimer.start();
                            //验证码已发送
                            toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_string_message_code_has_send), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_PHONE_REGISTER:
                        mAsyncResult = XmlParser.ParseUserInfo(userData);
                        if (mAsyncResult.getIsCompleted()) {

                            // Same global login setup as in requestDataCallBack, followed at once
                            // by the success toast, the listener call and closing.
                            UserInfo user = MGSdkPlatform.getInstance().getUserInfo();
                            String userId = user.getId();
                            String token = user.getToken();
                            String userName = user.getAccount(); //登录成功 设置全局数据
                            JSONObject object = new JSONObject();
                            try {
                                object.put("userId", userId);
                                object.put("token", token);
                                object.put("userName", userName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.i(TAG, "Login success");
                            UserInfoApplication.getInstance().setUserID(userId);
                            UserInfoApplication.getInstance().setUserToken(token);
                            UserInfoApplication.getInstance().setUserLoginName(userName);
                            UserInfoApplication.getInstance().setmCallBackData(object.toString());
                            UserInfoApplication.getInstance().setLogin(true); //true 登录状态
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT); //保存登录type
                            toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            if (UserInfoApplication.getInstance().getLoginListener() != null) {
                                UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                            }
                            //关闭对话框
                            dismiss();
                            mWrapperActivity.finish();
                        }
                        break;
                }

                // A reply that did not complete is shown as a toast and recorded as the callback
                // message, the same as in requestDataCallBack.
                if (!mAsyncResult.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: " + mAsyncResult.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(mAsyncResult.getErrorInfo());
                    toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } else {
                mAsyncResult = new AsyncResult(error);
                Log.d(TAG, "onRequestResult: " + mAsyncResult.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(mAsyncResult.getErrorInfo());
                toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor while the dialog is constructed, so it runs
     * on that thread's Looper. It performs the UI work for the codes set by requestDataCallBack.
     */
    private Handler BindHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 接收消息并且去更新UI线程上的控件内容
            super.handleMessage(msg);
            // Codes 0 and 1 both start a 60000 ms countdown ticking every 1000 ms, which keeps the
            // get-code button disabled until it ends. Code -1, or any other value, matches no
            // branch.
            if (msg.arg1 == 0 || msg.arg1 == 1) {
                mCountDownTimer = new CodeCountDownTimer(60000, 1000);
                mCountDownTimer.start();
                //验证码已发送
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_string_message_code_has_send), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (msg.arg1 == 2) {
                //绑定成功
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_bind_mobile_success_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                //登录成功
                if (UserInfoApplication.getInstance().getLoginListener() != null) {
                    // On bind success (code 2) the listener gets whatever payload
                    // UserInfoApplication already holds; the bind path does not set it.
                    UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                }
                //关闭对话框
                dismiss();
                // Dismisses first, then finishes the host activity so the flow closes completely.
                mWrapperActivity.finish();
            } else if (msg.arg1 == 3) {
                // Code 3 follows a completed phone registration, after requestDataCallBack has
                // stored the login state and payload.
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                //转成json发送
                if (UserInfoApplication.getInstance().getLoginListener() != null) {
                    UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                }
                //关闭对话框
                dismiss();
                mWrapperActivity.finish();
            }
        }
    };
    /**
     * One reference shared by every message in the class. Each new toast replaces it, and earlier
     * toasts are not cancelled.
     */
    private Toast toast;

    // 定义一个倒计时的内部类
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * Both arguments are in milliseconds; every caller in this class passes a 60000 ms total
         * and a 1000 ms tick.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the get-code label and re-enables the button, so a new request can be made.
         */
        @Override
        public void onFinish() {
            btnGetCode.setText(mActivity.getResources().getString(ResourceManager.login_view_bind_email_get_code));
            btnGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button on every tick and adds the whole seconds left. The integer
            // division rounds down, so 4500 ms left shows (4).
            btnGetCode.setEnabled(false);
            btnGetCode.setText(mActivity.getResources().getString(ResourceManager.login_view_bind_email_sent_code)
                    + "(" + (millisUntilFinished / 1000) + ")");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dismissed dialog's countdown stops with it.
        if (mCountDownTimer != null) {
            // Cancelling does not call onFinish, so the button keeps the label and disabled state
            // of the last tick.
            mCountDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled: it shows the previous dialog, if there
        // is one, dismisses this one and consumes the event. Repeats and all other keys return
        // false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (mLastDialog != null)
                mLastDialog.show();
            this.dismiss();
            return true;
        }
        return false;
    }
}
