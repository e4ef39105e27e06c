/*
 * Signs a user in through Facebook and exchanges the Facebook user id for an SDK account on the
 * SDK server. init logs the signing key hashes, starts the Facebook SDK and registers the login
 * callbacks, and it creates the callbackManager that onActivityResult needs. login reuses a valid
 * cached access token, otherwise it opens Facebook login on the UI thread. Both paths show a
 * progress dialog and send a third-party login request. requestDataCallBack then stores the
 * returned user, notifies the login listener and finishes the activity, or shows the error as a
 * toast.
 */
package com.mg.usercentersdk.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class FacebookLogin {
	private String TAG = "MGAndroidSDK///FacebookLogin";
	private ProgressDialog mProgressDialog = null;
	private CallbackManager callbackManager;
	/**
	 * Each constructor overwrites this, so getInstance returns the latest instance, or null before
	 * any construction.
	 */
	private static FacebookLogin _instance;
	private Activity mActivity;
	private Dialog mLastDialog;
	private static final class strings {
		public static String Connecting = "Connecting, please wait";
		public static String InitFailure = "InitFailure, the game will quit";
		public static String NetworkError = "Network error，please retry";
	}

	public FacebookLogin(Activity activity) {
		this.mActivity = activity;
		_instance = this;

	}
	public FacebookLogin(Activity activity,Dialog dialog) {
		this.mActivity = activity;
		_instance = this;
		this.mLastDialog = dialog;
	}

	public static FacebookLogin getInstance() {
		return _instance;
	}

	public  void  init () {
		getSHA1();
		FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
		AppEventsLogger.activateApp(mActivity);

		// Receives the login screen's result through onActivityResult and then fires the
		// FacebookCallback registered below.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d(TAG, "===LoginManager.onSuccess");

						UserInfoApplication.getInstance().setLogin(true);
						// The user id comes from the SDK's current token, not from loginResult,
						// and it is what identifies the account in the server request.
						AccessToken token = AccessToken.getCurrentAccessToken();
						String userId = token.getUserId();
						LogUtil.d(TAG, "onSuccess: userId="
								+userId);
						showLoading(strings.Connecting);
						HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_FACEBOOK,userId,requestDataCallBack);

					}

					@Override
					public void onCancel() {
						Log.d(TAG, "===LoginManager.onCancel");
						UserInfoApplication.getInstance().setLogin(false);
					}

					@Override
					public void onError(FacebookException exception) {
						Log.d(TAG, "===LoginManager.onError", exception);
						UserInfoApplication.getInstance().setLogin(false);
					}
				});
	}

	/**
	 * Logs a Base64 SHA-1 digest of each signing certificate, the key-hash form Facebook uses for
	 * Android apps. Lookup and algorithm failures are swallowed, so init carries on.
	 */
	private  void getSHA1(){

		PackageInfo info;
		try {
			info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d(TAG, "KeyHash:===" + keyHash);
			}
		} catch (PackageManager.NameNotFoundException  e1) {
		} catch (NoSuchAlgorithmException e) {
		}

	}
	public void login(String[] params) {
		Log.d(TAG, "===login;permissions=" + params);
		UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_FACEBOOK);

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A null or expired token goes through the Facebook login screen. A valid one skips it and
		// takes the same server path as the callback's onSuccess.
		boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
		if(!isLoggedIn) {
			LoginFacebook(params);
		}else{
			String userId = accessToken.getUserId();
			LogUtil.d(TAG, "onSuccess: userId="
					+userId);
			showLoading(strings.Connecting);
			HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_FACEBOOK,userId,requestDataCallBack);
		}
	}
 private void LoginFacebook(final String[] permissions) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "login permissions===" + permissions);
				// The outcome comes back through onActivityResult into callbackManager, not as a
				// return value.
				LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList(permissions));
			}
		});
	}
	public void logout() {
		Log.d(TAG, "===logout");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().logOut();
			}
		});
	}

	// ===============================================================
	//
	// UI
	//
	// ===============================================================

	private void showLoading(String message) {

		try {
			// Each call creates a new dialog and replaces the field. Any failure to create or show
			// it is ignored, and the login request still goes out.
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		} catch (Exception ignored) {
		}

	}
	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field makes a second call a no-op.
			mProgressDialog = null;
		}
	}
	// ===============================================================
	//
	// Events
	//
	// ===============================================================
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "===handleActivityResult(" + requestCode + "," + resultCode + "," + data);
		// CallbackManager uses the request code to pick out Facebook login results and passes them
		// to the registered callback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		Log.d(TAG, "===Platform///onStart");
	}

	public void onResume() {
		Log.d(TAG, "===Platform///onResume");
		AppEventsLogger.activateApp(mActivity);


	}

	public void onPause() {
		Log.d(TAG, "===Platform///onPause");
		AppEventsLogger.deactivateApp(mActivity);
	}

	public void onDestroy() {
		Log.d(TAG, "===Platform///onDestroy");

	}

	HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
		// 处理请求返回数据
		@Override
		public void onRequestResult(int requestType, int resultCode,
									Element rootEle, AsyncError error) {
			hideProgressDialog();

			// On a network or server failure the error text is saved as the callback message and
			// shown, and the login listener is not called.
			if (resultCode != HttpRequest.REQUEST_SUCCESS) {
				AsyncResult<String> result = new AsyncResult<String>(error);
				Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
				UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
				Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
			} else {
				AsyncResult<UserInfo> result = null;
				switch (requestType) {
					case HttpRequest.REQUEST_TYPE_GET_THIRDPARTY_LOGIN: {
						// The parser decides success, but name, id and token are then read from
						// MGSdkPlatform's current user.
						result = XmlParser.ParseUserInfo(rootEle);
						if (result.getIsCompleted()) {
							UserInfo ui = MGSdkPlatform.getInstance().getUserInfo();
							String name = ui.getAccount();
							String userid = ui.getId();
							String token = ui.getToken();
							// Payload handed to the login listener. A JSONException only prints a
							// stack trace and leaves the object partly filled.
							JSONObject data = new JSONObject();
							try {
								data.put("userId", userid);// 平台用户唯一标识
								data.put("token", token);// 平台用户验证标识token
								data.put("userName", name);// 平台用户昵称

							} catch (JSONException e) {
								e.printStackTrace();
							}
							LogUtil.i(TAG, "FaceBookLogin success");

							UserInfoApplication.getInstance().setUserID(userid);
							UserInfoApplication.getInstance().setUserToken(token);
							UserInfoApplication.getInstance().setUserLoginName(name);
							UserInfoApplication.getInstance().setmCallBackData(data.toString());
							UserInfoApplication.getInstance().setLogin(true);
							UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_FACEBOOK);
							Toast.makeText(mActivity, mActivity.getResources()
									.getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT).show();
							if (UserInfoApplication.getInstance().getLoginListener() != null) {
								UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
							}
							// Runs after the listener has been notified.
							mActivity.finish();
						}
					}


				}
				// Reached when the parsed response reports failure; the parser's error info is
				// shown.
				if (!result.getIsCompleted()) {
					Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
					UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
					Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
				}
			}

		}
	};
}
