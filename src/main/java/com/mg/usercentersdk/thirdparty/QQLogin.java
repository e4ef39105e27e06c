/*
 * Drives a QQ login through the Tencent SDK and turns the resulting openId into an SDK account
 * session. init reads the qq_appid meta-data and creates the shared static Tencent instance that
 * login and onActivityResult rely on. login reuses an openId kept in the platform's QQ store when
 * one exists. Otherwise it opens Tencent's login, whose result the host activity must pass to
 * onActivityResult, and loginListener saves the openId, token and expiry in that store. Either way
 * the openId goes to the SDK server, and requestDataCallBack records the returned user, notifies
 * the login listener and finishes the host activity.
 */
package com.mg.usercentersdk.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.Constants;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.store.MGQQStore;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class QQLogin {
    private String TAG = "MGAndroidSDK///QQLogin";
    private Dialog mLastDialog; //前一个Dialog

    private static final class strings {
        public static String Connecting = "Connecting, please wait";
        public static String NetworkError = "Network error，please retry";
        public static String InitFailure = "InitFailure, the game will quit";
    }

    /**
     * Most recently constructed instance; each constructor overwrites it and getInstance returns
     * null before any exists.
     */
    private static QQLogin _instance;
    private Activity mActivity;
    /**
     * Receives Tencent's login result through BaseUiListener, which filters out null or empty
     * responses before calling doComplete.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            try {
                String accessToken = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                // The Tencent instance gets the token and openId only when all three values are
                // non-empty, but the QQ store below is written whenever parsing gets that far.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openId);
                }
                // expires_in is given in seconds
                long expiresTime = System.currentTimeMillis() + Long.parseLong(expires) * 1000L;
                String expiresDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(expiresTime));
                // Saving the openId here is what lets a later login skip Tencent's screen and go
                // straight to the server.
                MGQQStore qqStore = MGSdkPlatform.getInstance().getQQStore();
                qqStore.setQQOpenId(openId);
                qqStore.setQQAccessToken(accessToken);
                qqStore.setExpiresTime(expiresTime);
                LogUtil.d("QQLogin", "doComplete:, openId=" + openId + ", expires=" + expires + ", data=" + expiresDate);
                // BaseUiListener.onComplete already hid the dialog before calling doComplete, so
                // it is shown again for the server request.
                showLoading(strings.Connecting);
                HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_QQ,openId,requestDataCallBack);
            }
            catch(Exception e){

            }
        }
    };
    /**
     * Static and public, so every QQLogin shares one Tencent instance and each init replaces it.
     */
    public static Tencent mTencent;

    public QQLogin(Activity activity){
        mActivity = activity;
        _instance = this;
    }
    public QQLogin(Activity activity,Dialog dialog){
        mActivity = activity;
        _instance = this;
        mLastDialog = dialog;
    }
    public static QQLogin getInstance() {
        return _instance;
    }

    public void init() {
        // The app ID comes from the qq_appid meta-data and is kept in the shared Constants field
        // before the Tencent instance is created from it.
        Constants.QQ_APP_ID = Utils.getMeteDataByKey(mActivity, "qq_appid");
        LogUtil.d(TAG, "QQ_APP_ID="+Constants.QQ_APP_ID);
        //init QQ
        mTencent = Tencent.createInstance(Constants.QQ_APP_ID, mActivity);
    }

    public void login(){
        // Records QQ as the login type even when the method later returns early.
        UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_QQ);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without the QQ app a toast is shown and nothing else happens.
                if(!isQQAppInstalled(mActivity)){
                    Toast.makeText(mActivity, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                String openId = MGSdkPlatform.getInstance().getQQStore().getQQOpenId();

                // A non-empty stored openId goes straight to the server with no Tencent call;
                // logout clears the store that supplies it.
                if(!"".equals(openId)){
                    showLoading(strings.Connecting);
                    HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_QQ,openId,requestDataCallBack);
                }
                else {
                    // If the Tencent session is still valid while no openId is stored, this branch
                    // does nothing.
                    if (!mTencent.isSessionValid()){
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        //横屏时登录界面保持横屏
                        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            params.put(com.tencent.connect.common.Constants.KEY_RESTORE_LANDSCAPE, true);
                        }
                        //设置需要获取的权限，all为全部
                        params.put(com.tencent.connect.common.Constants.KEY_SCOPE, "all");
                        params.put(com.tencent.connect.common.Constants.KEY_QRCODE, false);
                        //登录
                        mTencent.login(mActivity, loginListener, params);
                        // The dialog stays up until BaseUiListener's onComplete, onError or
                        // onCancel hides it.
                        showLoading(strings.Connecting);
                    }
                }
            }
        });
    }

    /**
     * Walks the installed packages and matches the QQ package name exactly; a null list counts as
     * not installed.
     */
    public static boolean isQQAppInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the UI thread; the Tencent logout is skipped when init never ran, but the QQ store
     * is cleared either way.
     */
    public void logout(){
        Log.d(TAG, "===logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mTencent != null) {
                    mTencent.logout(mActivity);
                }
                MGSdkPlatform.getInstance().getQQStore().clear(mActivity);
            }
        });
    }

    private ProgressDialog mProgressDialog = null;
    /**
     * Dismissing any earlier dialog first leaves mProgressDialog null, so each call builds a fresh
     * dialog with the given tips and only one is kept; an exception while showing it is ignored.
     */
    private void showLoading(String tips){
        hideProgressDialog();
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(tips);
            }
            mProgressDialog.show();
        }
        catch(Exception e){

        }
    }

    /**
     * A second call does nothing because the field is null afterwards.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    /**
     * Must be forwarded by the host activity; Tencent's helper routes the result to loginListener,
     * and nothing is done before init has created the Tencent instance.
     */
    public void onActivityResult(int requestcode, int resultcode, Intent data){
        Log.d(TAG, "===handleActivityResult(" + requestcode + "," + resultcode + "," + data);
        if (mTencent != null) {
            Tencent.onActivityResultData(requestcode, resultcode, data, loginListener);
        }
    }

    /**
     * Handles the server reply the same way as GoogleLogin's callback: hide the dialog, then
     * either store the parsed user and finish the activity, or store and toast the error text.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int resultCode, Element element, AsyncError error) {
            hideProgressDialog();
            AsyncResult result = null;
            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_THIRDPARTY_LOGIN:
                        // On a completed parse the user fields are read back from MGSdkPlatform's
                        // UserInfo.
                        result = XmlParser.ParseUserInfo(element);
                        if (result.getIsCompleted()) {
                            UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                            String userId = userInfo.getId();
                            String accessToken = userInfo.getToken();
                            String userName = userInfo.getAccount();
                            // This JSON string with userId, token and userName is saved as
                            // callback data and handed to the listener's onSuccess.
                            JSONObject resultObj = new JSONObject();
                            try {
                                resultObj.put("userId", userId);
                                resultObj.put("token", accessToken);
                                resultObj.put("userName", userName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            LogUtil.i(TAG, "QQLogin success");
                            UserInfoApplication.getInstance().setUserID(userId);
                            UserInfoApplication.getInstance().setUserToken(accessToken);
                            UserInfoApplication.getInstance().setUserLoginName(userName);
                            UserInfoApplication.getInstance().setmCallBackData(resultObj.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_QQ);
                            Toast.makeText(mActivity,mActivity.getResources().getString(ResourceManager.mg_sdk_login_success),Toast.LENGTH_SHORT).show();
                            if (UserInfoApplication.getInstance().getLoginListener()!=null){
                                UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                            }

                            // Finishing the host activity closes the login screen after the
                            // listener is notified.
                            mActivity.finish();
                        }
                        break;
                }
                // A parse that did not complete surfaces its error text as the stored callback
                // message and as a toast.
                if (!result.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: "+result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // On request failure the AsyncError is wrapped in an AsyncResult to get the same
                // error text.
                result = new AsyncResult(error);
                Log.d(TAG, "onRequestResult: "+result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Shared handling for Tencent results: each of the three callbacks hides the loading dialog
     * first, and only a non-empty JSON response reaches doComplete, which loginListener overrides.
     */
    private class BaseUiListener extends DefaultUiListener {

        @Override
        public void onComplete(Object response) {
            hideProgressDialog();
            if (null == response) {
                LogUtil.d(TAG, "返回为空,登录失败");
                return;
            }
            // The response is treated as a JSONObject; an empty object is handled like null and
            // ends the login with only a log line.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                LogUtil.d(TAG, "返回为空,登录失败");
                return;
            }
            LogUtil.d(TAG, "登录成功");
            doComplete(jsonResponse);
        }

        /**
         * Empty by default; loginListener overrides it with the store and server steps.
         */
        protected void doComplete(JSONObject values) {

        }
        /**
         * Errors and cancels are only logged, so the user sees no message.
         */
        @Override
        public void onError(UiError e) {
            hideProgressDialog();
            LogUtil.d(TAG, "onError:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            hideProgressDialog();
            LogUtil.d(TAG, "onCancel: ");
        }
    }


    /**
     * onStart, onResume, onPause and onDestroy only log.
     */
    public void onStart(){
        Log.d(TAG, "===Platform///onStart");
    }

    public void onResume(){
        Log.d(TAG, "===Platform///onResume");
    }

    public void onPause(){
        Log.d(TAG, "===Platform///onPause");
    }

    public void onDestroy(){
        Log.d(TAG, "===Platform///onDestroy");
    }
}
