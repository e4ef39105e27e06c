/*
 * Runs a WeChat OAuth login and hands the result to the SDK's user session. login checks that the
 * WeChat client is installed, then either refreshes a stored refresh token or sends a SendAuth
 * request. The code that request yields must be passed to getAccessToken. Both token paths build a
 * URL for requestToken, which fetches it on a worker thread and posts the body, or a failure code,
 * to myMessageHandler. The handler saves openid, tokens, unionid and an expiry in the platform's
 * WeiXin store, then asks HttpRequest for a third-party login. The reply arrives in
 * requestDataCallBack, which publishes the user to UserInfoApplication and finishes the activity.
 * init must run first so the app id and api exist.
 */
package com.mg.usercentersdk.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.mg.usercentersdk.util.mix.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class WeiXinLogin {

    private String TAG = "MGAndroidSDK///WeiXinLogin";
    /**
     * Each constructor overwrites this with the object being built, so getInstance returns the
     * most recent one, or null before any construction.
     */
    private static WeiXinLogin _instance = null;

    private Activity mActivity = null;
    private IWXAPI api = null;
    // 微信接口域名；系统属性 mg.weixin.api 可指向其他服务器
    private static final String WX_API_BASE = System.getProperty("mg.weixin.api", "https://api.weixin.qq.com");

    /**
     * Values of Message.what that requestToken posts to myMessageHandler; a success message
     * carries the raw response body in obj.
     */
    public final static int REQUEST_SUCCESS = 0;
    public final static int REQUEST_FAILED = 1;
    public final static int REQUEST_NETWORK = 2;

    // 30 days in milliseconds
    public static final long RELOGON_TIME_STAMP = 1000L * 60L * 60L * 24L * 30L;

    public static WeiXinLogin getInstance() {
        return _instance;
    }

    public WeiXinLogin(Activity activity) {
        this.mActivity = activity;
        _instance = this;
    }

    private Dialog mLastDialog = null;

    public WeiXinLogin(Activity activity, Dialog lastDialog) {
        this.mActivity = activity;
        _instance = this;
        this.mLastDialog = lastDialog;
    }

    /**
     * Fixed English texts used for the loading dialog and the failure toasts.
     */
    private static final class strings {
        public static String Connecting = "Connecting, please wait";
        public static String NetworkError = "Network error，please retry";
        public static String InitFailure = "InitFailure, the game will quit";
    }

    /**
     * Copies wx_appid and wx_secret from the manifest meta-data into the shared Constants fields
     * that the token URLs read later, then creates and registers api. login calls api.sendReq on
     * the new-code path, so init has to come first.
     */
    public void init() {
        Constants.WX_APP_ID = Utils.getMeteDataByKey(this.mActivity, "wx_appid");
        Constants.WX_APP_SECRET = Utils.getMeteDataByKey(mActivity, "wx_secret");
        LogUtil.d(TAG, "WX_APP_ID=" + Constants.WX_APP_ID);
        api = WXAPIFactory.createWXAPI(this.mActivity, Constants.WX_APP_ID, false);
        api.registerApp(Constants.WX_APP_ID);
    }

    public void login() {   // 微信的登录方式
        UserInfoApplication.getInstance().setmLoginType(
                UserInfoApplication.LOGIN_TYPE_WEIXIN);
        // Toasts, the progress dialog and the SendAuth call all run on the activity's UI thread
        // here.
        this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                boolean isInstalled = isWXAppInstalled(mActivity);
                if (!isInstalled) {
                    Toast.makeText(mActivity, "未安装微信客户端", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                String refreshTokenString = MGSdkPlatform.getInstance()
                        .getWeiXinStore().getWeiXinRefreshToken();

                // A stored refresh token skips the WeChat client entirely. The handler stores ""
                // after an error reply, which sends the next login down the SendAuth branch
                // instead.
                if (!("".equals(refreshTokenString))) {
                    // do refresh token request
                    refreshToken(refreshTokenString);

                } else {
                    // The reply to this request does not come back through any method of this
                    // class; getAccessToken is the entry point that takes the resulting code.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo";
                    api.sendReq(req);
                    showLoading(strings.Connecting);
                }

            }
        });
    }

    /**
     * Scans every installed package for the exact name com.tencent.mm. A null list, or no match,
     * gives false.
     */
    public static boolean isWXAppInstalled(Context context) {
        List<PackageInfo> packInfos = context.getPackageManager()
                .getInstalledPackages(0);
        if (packInfos != null) {
            for (int i = 0; i < packInfos.size(); i++) {
                String packName = packInfos.get(i).packageName;
                if (packName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void getAccessToken(String code) {
        LogUtil.d(TAG, "code:" + code);
        this.showLoading(strings.Connecting);
        // Exchanges a one-time authorization code for tokens. This is the only URL that carries
        // the app secret, which init must already have loaded.
        String url = WX_API_BASE + "/sns/oauth2/access_token?appid="
                + Constants.WX_APP_ID + "&secret=" + Constants.WX_APP_SECRET
                + "&code=" + code + "&grant_type=authorization_code";
        this.requestToken(url);
    }

    // 刷新token
    public void refreshToken(String refreshToken) {
        this.showLoading(strings.Connecting);

        // The refresh request needs only the app id and the stored refresh token, not the secret.
        String url = WX_API_BASE + "/sns/oauth2/refresh_token?appid="
                + Constants.WX_APP_ID
                + "&grant_type=refresh_token&refresh_token=" + refreshToken;
        this.requestToken(url);
    }

    public void requestToken(final String requestUrl) {
        // mask secret values before logging
        LogUtil.d(TAG, "requestUrl==" + (requestUrl == null ? null
                : requestUrl.replaceAll("(secret|refresh_token|code)=[^&]*", "$1=***")));
        // The request runs on its own thread because Android forbids network I/O on the main
        // thread; results return through myMessageHandler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(requestUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    // Connecting and reading each have their own 8-second limit; a timeout throws
                    // and ends in REQUEST_NETWORK.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    int responseCode = conn.getResponseCode();
                    // Any status other than 200 falls through, after disconnecting, to the
                    // REQUEST_NETWORK message below.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(is));
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        // Lines are joined with no separator, which does not affect parsing a JSON
                        // body.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        conn.disconnect();
                        Message msg = Message.obtain();
                        msg.what = REQUEST_SUCCESS;
                        msg.obj = sb.toString();
                        myMessageHandler.sendMessage(msg);
                        // Returning here stops a successful request from also posting
                        // REQUEST_NETWORK.
                        return;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No token came back: the loading dialog closes and the user is told.
                myMessageHandler.sendEmptyMessage(REQUEST_NETWORK);
            }
        }).start();
    }

    /**
     * The handler is bound to the Looper of the thread that constructs this object, so replies are
     * handled there, not on the worker thread.
     */
    private Handler myMessageHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            // Every message, successful or not, first closes the loading dialog that showLoading
            // opened.
            hideProgressDialog();
            LogUtil.d(TAG, "what==" + msg.what);
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    String response = (String) msg.obj;
                    LogUtil.d(TAG, "obj==" + response);
                    JSONObject reply = null;
                    String accessToken = null;
                    String openId = null;
                    String refreshToken = null;
                    String expiresIn = null;
                    String unionId = null;
                    try {
                        reply = new JSONObject(response);
                        // getString throws when a key is missing, so access_token, expires_in,
                        // refresh_token and openid must all be present; otherwise the catch below
                        // runs and nothing is stored.
                        accessToken = reply.getString("access_token");
                        expiresIn = reply.getString("expires_in");
                        refreshToken = reply.getString("refresh_token");
                        openId = reply.getString("openid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An error answer (a used code, an expired refresh token): the next login
                        // asks WeChat for a new code.
                        MGSdkPlatform.getInstance().getWeiXinStore().setWeiXinRefreshToken("");
                        Toast.makeText(mActivity, strings.NetworkError, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // unionid is optional. If it is missing, unionId stays null and the store's
                    // unionid is left unchanged.
                    try {
                        unionId = reply.getString("unionid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MGSdkPlatform.getInstance().getWeiXinStore()
                            .setWeiXinOpenId(openId);
                    MGSdkPlatform.getInstance().getWeiXinStore()
                            .setWeiXinAccessToken(accessToken);
                    MGSdkPlatform
                            .getInstance().getWeiXinStore()
                            .setWeiXinRefreshToken(refreshToken);
                    if (!(StringUtil.isNullOrEmpty(unionId))) {
                        MGSdkPlatform.getInstance().getWeiXinStore()
                                .setWeiXinUnionid(unionId);
                    }
                    // The stored expiry is now plus 30 days, not the server's expires_in, which is
                    // only logged. For example, a clock of 1,000,000 ms gives 1,000,000 +
                    // 2,592,000,000 = 2,593,000,000.
                    long expiresAt = System.currentTimeMillis()
                            + RELOGON_TIME_STAMP;
                    MGSdkPlatform.getInstance().getWeiXinStore()
                            .setWeiXinExpiresIn(expiresAt);

                    LogUtil.d(TAG, "handleMessage Access_Token==openId="
                            + openId + " ,expiresIn="
                            + expiresIn
                    );
                    // Only the openid goes to the SDK's own server; its answer is delivered to
                    // requestDataCallBack.
                    HttpRequest
                            .getInstance()
                            .doRequestThirdpartyLogin(
                                    UserInfoApplication.LOGIN_TYPE_WEIXIN,
                                    openId, requestDataCallBack);
                    break;
                case REQUEST_NETWORK:
                    Toast.makeText(mActivity, strings.NetworkError, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; a plain Handler does
            // nothing there.
            return false;
        }
    });

    /**
     * Receives the SDK server's reply to the third-party login. Success and failure both report
     * through UserInfoApplication and toasts rather than a return value.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {

        @Override
        public void onRequestResult(int requestType, int resultCode, Element element,
                                    AsyncError error) {
            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                AsyncResult firstResult = null;
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_THIRDPARTY_LOGIN:
                        // After a completed parse, the id, token and account are read back from
                        // MGSdkPlatform's UserInfo, not from the element.
                        AsyncResult xmlResult = XmlParser.ParseUserInfo(element);
                        if (xmlResult.getIsCompleted()) {
                            UserInfo userdata = MGSdkPlatform.getInstance()
                                    .getUserInfo();
                            String userid = userdata.getId();
                            String usertoken = userdata.getToken();
                            String username = userdata.getAccount();
                            // The listener receives this JSON with the keys userId, token and
                            // userName; a put failure is only printed, and the JSON keeps whatever
                            // was added before it.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("userId", userid);
                                jsonObject.put("token", usertoken);
                                jsonObject.put("userName", username);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.i(TAG, "WeiXinLogin success");
                            UserInfoApplication.getInstance().setUserID(userid);
                            UserInfoApplication.getInstance().setUserToken(
                                    usertoken);
                            UserInfoApplication.getInstance().setUserLoginName(
                                    username);
                            UserInfoApplication.getInstance().setmCallBackData(
                                    jsonObject.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(
                                    UserInfoApplication.LOGIN_TYPE_WEIXIN);
                            Resources resources = mActivity.getResources();
                            Toast.makeText(
                                    mActivity,
                                    resources
                                            .getString(ResourceManager.mg_sdk_login_success),
                                    Toast.LENGTH_SHORT).show();
                            // The listener is optional; the session fields above are set whether
                            // or not one is registered.
                            if (UserInfoApplication.getInstance()
                                    .getLoginListener() != null) {
                                UserInfoApplication
                                        .getInstance()
                                        .getLoginListener()
                                        .onSuccess(
                                                UserInfoApplication.getInstance()
                                                        .getmCallBackData());
                            }
                            // Closing the host activity is the last step of a successful login.
                            mActivity.finish();
                        }
                        firstResult = xmlResult;
                        break;
                    default:
                        break;
                }
                // A server reply that did not parse as a completed login keeps its error text as
                // the callback message and shows it; the activity stays open so the user can
                // retry.
                if (!firstResult.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: "+ firstResult.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(
                            firstResult.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A failed request carries no element, so the error text comes from wrapping the
                // AsyncError.
                AsyncResult firstResult = new AsyncResult(error);
                Log.d(TAG, "onRequestResult: "+ firstResult.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(
                        firstResult.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * At most one dialog is kept. showLoading replaces it and hideProgressDialog clears it to
     * null.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Only the stored WeChat data is cleared; the session fields in UserInfoApplication are left
     * as they are. The next login therefore starts with a new SendAuth request.
     */
    public void logout() {
        Log.d(TAG, "===logout");
        this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                MGSdkPlatform.getInstance().getWeiXinStore()
                        .clear(mActivity);
            }
        });
    }

    /**
     * Any existing dialog is closed first, so the new one always shows the given message. Any
     * exception while creating or showing it is ignored, and then no dialog appears.
     */
    public void showLoading(String string) {
        hideProgressDialog();
        try {
            if (null == mProgressDialog) {
                mProgressDialog = new ProgressDialog(this.mActivity);
                mProgressDialog
                        .requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(string);
            }
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog exists, so the handler can call it even when no loading was
     * shown.
     */
    public void hideProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * This and the lifecycle hooks below only log; they keep no state and start no request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "===handleActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    public void onStart() {
        Log.d(TAG, "===Platform///onStart");
    }

    public void onResume() {
        Log.d(TAG, "===Platform///onResume");
    }

    public void onPause() {
        Log.d(TAG, "===Platform///onPause");
    }

    public void onDestroy() {
        Log.d(TAG, "===Platform///onDestroy");
    }
}
