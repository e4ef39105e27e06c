/*
 * Drives a Google sign-in for the SDK's login screen and turns the signed-in Google account into
 * an SDK account session. init builds the sign-in client from the SERVER_CLIENT_ID meta-data and
 * must run before login or logout. login first tries the cached Google account on the UI thread.
 * When that account lacks an ID or ID token, login launches the sign-in activity, whose result the
 * host activity must pass to onActivityResult. Both paths send the Google account ID to the SDK
 * server, and requestDataCallBack stores the returned user in UserInfoApplication, notifies the
 * login listener and finishes the host activity.
 */
package com.mg.usercentersdk.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.mix.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class GoogleLogin {

    private static final class strings {
        public static String Connecting = "Connecting, please wait";
        public static String NetworkError = "Network error，please retry";
        public static String InitFailure = "InitFailure, the game will quit";
    }

    private String TAG = "MGAndroidSDK///GoogleLogin";
    /**
     * Holds the most recently constructed instance; each constructor overwrites it, and
     * getInstance returns null until one has been built.
     */
    private static GoogleLogin _instance;
    private Activity mActivity;
    /**
     * Request code passed to startActivityForResult for the sign-in intent; onActivityResult acts
     * only on results carrying this code.
     */
    private static final int RC_SIGN_IN = 9002;
    /**
     * Null until init runs, so login and logout depend on init having been called first.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private String GoogleGameID;
    /**
     * Replaced in init by the SERVER_CLIENT_ID meta-data value and passed to requestIdToken, which
     * is what makes signed-in accounts carry an ID token.
     */
    private String serverClientId="";
    private Dialog mLastDialog; //前一个Dialog


    public GoogleLogin(Activity activity){
        mActivity = activity;
        _instance = this;
    }
    public GoogleLogin(Activity activity,Dialog dialog){
        mActivity = activity;
        _instance = this;
        mLastDialog = dialog;
    }
    public static GoogleLogin getInstance() {
        return _instance;
    }

    /**
     * Reads the client ID, warns if its format is off, then builds the sign-in client; a bad ID
     * only triggers the warning and setup still continues.
     */
    public void init() {
        Log.d(TAG, "===initGoogleLogin");

        serverClientId=Utils.getMeteDataByKey(mActivity, "SERVER_CLIENT_ID");
        Log.d(TAG, "serverClientId===" + serverClientId);

        validateServerClientID();

        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                        requestIdToken(serverClientId)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);

        Log.d(TAG, "Google init finish!!");
    }

    private void validateServerClientID() {
        String suffix = ".apps.googleusercontent.com";
        // Trimming lets surrounding whitespace pass: for example "
        // 123-abc.apps.googleusercontent.com " is accepted, while a bare "123-abc" logs the
        // warning and shows the toast.
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;
            Log.w(TAG, message);
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Records Google as the login type before anything else, so UserInfoApplication reflects it
     * even if the sign-in is later abandoned.
     */
    public void login(){
        Log.d(TAG, "===login");
        UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_GOOGLE);
        // The account lookup, the loading dialog and the activity launch all run on the activity's
        // main thread, whichever thread called login.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mActivity);
                // A cached account skips the sign-in screen only when both its ID and ID token are
                // non-empty; only the account ID is sent to the server, the token just has to be
                // present.
                if(googleSignInAccount!=null){
                    //token
                    String idToken = googleSignInAccount.getIdToken();
                    String userId = googleSignInAccount.getId();
                    Log.d(TAG, "userId===" + userId);
                    if(!StringUtil.isNullOrEmpty(idToken) && !StringUtil.isNullOrEmpty(userId)){
                        showLoading(strings.Connecting);
                        HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_GOOGLE,userId,requestDataCallBack);
                    }else{
                        // The cached account has no ID token: sign in again for one.
                        mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                    }
                }else{
                    // No cached account: the result arrives later through onActivityResult with
                    // RC_SIGN_IN.
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            }
        });
    }

    public void logout(){
        Log.d(TAG, "===logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The completion listener is tied to mActivity and only logs whether sign-out
                    // succeeded; no SDK user state is cleared here.
                    mGoogleSignInClient.signOut().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.d(TAG, "登出成功！！" + task.isSuccessful());
                        }
                    });
                }
                catch(Exception e){
                    // Any exception from signOut is logged and swallowed, so logout does not throw
                    // to the caller.
                    Log.e(TAG, "java.lang.IllegalStateException: GoogleApiClient is not connected yet.");
                    Log.e(TAG, "===抛出调用google Logout接口崩溃");
                }
            }
        });
    }

    private ProgressDialog mProgressDialog = null;
    /**
     * Builds a new non-cancelable, title-less dialog on each call and keeps the latest one in
     * mProgressDialog; an exception while showing it is ignored.
     */
    private void showLoading(String tips){
        try {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(tips);
            mProgressDialog.show();
        }
        catch(Exception e){

        }

    }

    /**
     * A second call does nothing because the field is null after the first.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Must be forwarded by the host activity; results with other request codes are ignored, so
     * every result can be passed through here.
     */
    public void onActivityResult(int requestcode, int resultcode, Intent data){
        Log.d(TAG, "===handleActivityResult(" + requestcode + "," + resultcode + "," + data);

        if (requestcode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);

        }
    }

    /**
     * Mirrors the cached-account path in login: a successful result with non-null ID and ID token
     * starts the same server request, while any failure is only logged and the user sees no
     * message.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "onActivityResult:GET_TOKEN:success:" + result.getStatus().isSuccess());
        Log.d(TAG, " result.getStatus()::" + result.getStatus());
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = acct.getIdToken();
            String userId = acct.getId();
            Log.d(TAG, "userId===" + userId);
            if (acct.getId() != null && acct.getIdToken() != null) {

                showLoading(strings.Connecting);
                HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_GOOGLE,userId,requestDataCallBack);
            }else{

                Log.d(TAG, "===获取失败！！！");
            }

        } else {
            Log.d(TAG, "===获取失败！！！");

        }

    }

    /**
     * Runs for the server reply to doRequestThirdpartyLogin; it first hides the loading dialog,
     * then handles three cases: success with a completed parse, success whose parse did not
     * complete, and a failed request.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int resultCode, Element element, AsyncError error) {
            hideProgressDialog();
            AsyncResult result = null;
            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_THIRDPARTY_LOGIN:
                        // After a completed parse the user fields are read from MGSdkPlatform's
                        // UserInfo, not from element directly.
                        result = XmlParser.ParseUserInfo(element);
                        if (result.getIsCompleted()) {
                            UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                            String userId = userInfo.getId();
                            String accessToken = userInfo.getToken();
                            String userName = userInfo.getAccount();
                            // The JSON string with userId, token and userName becomes the callback
                            // data handed to the login listener's onSuccess.
                            JSONObject resultObj = new JSONObject();
                            try {
                                resultObj.put("userId", userId);
                                resultObj.put("token", accessToken);
                                resultObj.put("userName", userName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            LogUtil.i(TAG, "GoogleLogin success");
                            UserInfoApplication.getInstance().setUserID(userId);
                            UserInfoApplication.getInstance().setUserToken(accessToken);
                            UserInfoApplication.getInstance().setUserLoginName(userName);
                            UserInfoApplication.getInstance().setmCallBackData(resultObj.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_GOOGLE);
                            Toast.makeText(mActivity,mActivity.getResources().getString(ResourceManager.mg_sdk_login_success),Toast.LENGTH_SHORT).show();
                            if (UserInfoApplication.getInstance().getLoginListener()!=null){
                                UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                            }
                            // Closing the hosting activity ends the login screen once the listener
                            // has been told.
                            mActivity.finish();
                        }
                        break;
                }
                // Reports the parse's error text both as the stored callback message and as a
                // toast.
                if (!result.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: "+result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // For a failed request the AsyncError is wrapped in an AsyncResult to produce the
                // error text that is stored and shown.
                result = new AsyncResult(error);
                Log.d(TAG, "onRequestResult: "+result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };



    public void onStart(){
        Log.d(TAG, "===Platform///onStart");
        // The returned account is discarded; login looks it up again when called.
        GoogleSignIn.getLastSignedInAccount(mActivity);
    }

    /**
     * onResume, onPause and onDestroy only log.
     */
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
