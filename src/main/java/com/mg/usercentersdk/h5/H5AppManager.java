/*
 * A singleton ties an H5 game page in a web view to the native SDK's init, login and payment
 * flows. init builds a UI manager, applies screen settings, creates the web view proxy with its JS
 * callback processor, then starts SDK init; the page opens either at once or after init succeeds,
 * with the SDK token added to its URL. The page's JS calls come back through showLogin and
 * showPayment, and results return to the page through h5JSCallbackProcessor. All work goes through
 * the static _instance, so fields set by startup and init are shared by every caller.
 */
package com.mg.usercentersdk.h5;

import android.app.Activity;
import android.util.Log;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;

public class H5AppManager implements IH5JSCallbackMgSdk {

	public Activity mActivity;
	static H5AppManager _instance = new H5AppManager();
	H5AppWebviewProxy h5AppWebview;
	public H5UIManager uiManager;
	H5JSCallbackProcessor h5JSCallbackProcessor;
	MgSdkConfigH5 configH5;

	/**
	 * appKey is never read; a default MgSdkConfigH5 is used, so the page waits for SDK init and
	 * login waits for the page to ask for it.
	 */
	public void startup(Activity activity, String appKey, String appURL) {
		startup(activity, appURL, new MgSdkConfigH5());
		mActivity = activity;
	}

	String appURL = "";

	public void startup(Activity activity, String appURL,
			MgSdkConfigH5 configH5) {
		this.appURL = appURL;
		getInstance().init(activity, configH5);
		// With the default config this branch is skipped and the URL is opened later by
		// initMgSdk's success callback, with the token added.
		if (!configH5.isLoadH5AfterInit)
			getInstance().getH5AppWebview().open(appURL);
	}

	/**
	 * Needs a prior init or startup, since only those build h5AppWebview.
	 */
	public void open(String touchKey) {
		if(h5AppWebview == null)
		{
			throw new RuntimeException("Please init.");
		}
		
		getInstance().getH5AppWebview().open(touchKey);
	}

	public void init(Activity activity, MgSdkConfigH5 configH5) {
		mActivity = activity;
		// Disposing first makes initWebview below build a new proxy and JS processor instead of
		// only resizing the old one.
		if (h5AppWebview != null)
			destroy();

		uiManager = new H5UIManager();
		this.configH5 = configH5;
		configActivity(activity, configH5);
		initWebview(activity, this.configH5);

		// Runs last because its callbacks read configH5 and h5JSCallbackProcessor, which are set
		// above.
		initMgSdk(activity);
	}

	public void load(String url) {
		h5AppWebview.load(url);
	}

	/**
	 * Does nothing when no web view exists; mActivity and configH5 are kept, so a later init can
	 * replace them.
	 */
	public void destroy() {
		if (h5AppWebview != null) {
			h5AppWebview.dispose();
			h5AppWebview = null;
			if (uiManager != null) {
				uiManager.dispose();
				uiManager = null;
			} else
				Log.i("H5AppManager", "uiManager is null in dispose");
			loginShowSignal = null;

		}
	}

	public H5AppWebviewProxy getH5AppWebview() {
		// Built lazily at full screen size (-1, -1) against the last stored activity.
		if (h5AppWebview == null)
			this.initWebview(mActivity, -1, -1);

		return h5AppWebview;
	}

	public static H5AppManager getInstance() {
		return _instance;
	}

	void initWebview(Activity activity, MgSdkConfigH5 configH5) {
		initWebview(activity, configH5.WidthCssPx, configH5.HeightCssPx);
	}

	/**
	 * The first call also creates a JS processor of the default type and points it back at this
	 * manager; later calls only resize the existing proxy.
	 */
	void initWebview(Activity activity, int widthCssPx, int heightCssPx) {
		if (h5AppWebview == null) {
			h5AppWebview = new H5AppWebviewProxy(activity, widthCssPx,
					heightCssPx);

			h5JSCallbackProcessor = new H5JSCallbackProcessor();
			h5JSCallbackProcessor.addJavascriptInterface(h5AppWebview);
			h5JSCallbackProcessor.h5JSCallbackMgSdk = this;
		} else
			h5AppWebview.init(activity, widthCssPx, heightCssPx);
	}

	void initMgSdk(final Activity activity) {

		// A fresh signal is made on each init, so flags from an earlier session do not carry over.
		loginShowSignal = new LoginShowSignal();
		MGSdkPlatform.getInstance().init(activity, new MGInitListener() {
			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "初始化成功;msg===" + msg);
				// destroy() ran while init was pending: nothing is left to open.
				if (loginShowSignal == null)
					return;

				if (configH5.isLoadH5AfterInit) {
					String token = MGSdkPlatform.getInstance().getAppInfo()
							.getToken();
					// A "?" after the first character means the URL already has a query, so the
					// token is joined with "&": "game.html?a=1" becomes "game.html?a=1&token=T",
					// and "game.html" becomes "game.html?token=T".
					final String appURLFinal = appURL.lastIndexOf("?") > 0 ? 
							(appURL + "&token=" + token) :
								(appURL + "?token=" + token);
					// The open is posted to the UI thread because the init callback may arrive on
					// another thread, and Android web views must be used from the UI thread.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							H5AppManager.getInstance().getH5AppWebview()
							.open(appURLFinal);			
						}
					});
					

				}

				// In JS callback mode this only marks the SDK ready, and login opens once the page
				// has also asked. In init-success mode login opens at once.
				if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK)
					loginShowSignal.setIsSdkInited(true);
				else if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_INIT_SUCCESS)
					loginShowSignal.showLogin();
			}

			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "初始化失败;msg===" + msg);
			}
		});
	}

	void configActivity(Activity activity, MgSdkConfigH5 configH5) {
		AndroidUtil.setKeepUnLockScreen(activity, configH5.keepScreenUnLock);

	}

	String TAG = "MGAndroidSDK///H5AppManager";

	/**
	 * A two-flag latch: login opens when the second of the two events arrives, in either order. A
	 * set call opens login again if the other flag is already true. Flags reset only when
	 * initMgSdk replaces the object.
	 */
	class LoginShowSignal {
		boolean isJsLoginCallbackCalled = false;
		boolean isSdkInited = false;

		public void setIsJsLoginCallbackCalled(boolean isCalled) {
			this.isJsLoginCallbackCalled = isCalled;
			if (isSdkInited)
				showLogin();
		}

		public void setIsSdkInited(boolean isSdkInited) {
			this.isSdkInited = isSdkInited;
			if (isJsLoginCallbackCalled)
				showLogin();

		}

		public void showLogin() {
			MGSdkPlatform.getInstance().login(mActivity,
					new MGLoginListener() {
						@Override
						public void onSuccess(String msg) {
							Log.d(TAG, "登录成功;msg===" + msg);

							String userName = UserInfoApplication.getInstance()
									.getUserLoginName();
							String userId = UserInfoApplication.getInstance()
									.getUserID();
							String userToken = UserInfoApplication
									.getInstance().getUserToken();

							// Only in JS callback mode is the page told about the login, as
							// MG_CallBack.
							if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK) {
								h5JSCallbackProcessor.onLoginSuccess(userName, userId,
										userToken);
							}

						}

						@Override
						public void onFailed(String msg) {
							Log.d(TAG, "登录失败;msg===" + msg);
						}
					});
		}
	}

	/**
	 * Called by the page through the JS bridge, only in JS callback mode; before SDK init has
	 * succeeded it sets loginShowSignal's flag, so login opens when init succeeds; after it, the
	 * signal opens login at once.
	 */
	@Override
	public void showLogin() {
		if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK && !loginShowSignal.isSdkInited)
			loginShowSignal.setIsJsLoginCallbackCalled(true);
		else if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK)
			loginShowSignal.showLogin();
	}

	@Override
	public void showPayment(String goodsKey, String digitalGoodsCate,
			String callbackId) {

		MGSdkPlatform.getInstance().pay(mActivity, goodsKey, digitalGoodsCate,
				callbackId, new MGPayListener() {
					@Override
					public void onSuccess(String msg) {
						Log.d(TAG, "支付成功;msg===" + msg);
						// The values reported to the page are read back from the SDK's stored
						// payment info, not taken from this method's arguments.
						String goodsKey = MGSdkPlatform.getInstance()
								.getPaymentGoodsInfo().getDigitalGoodsKey();
						String callbackId = MGSdkPlatform.getInstance()
								.getPaymentGoodsInfo().getCallbackId();
						String digitalGoodsCate = MGSdkPlatform.getInstance()
								.getPaymentGoodsInfo().getComment();
						if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK) {
							// "0" is the result value sent for a successful payment. Failures are
							// only logged, so the page gets no callback for them.
							String resultMessage = "0";
							h5JSCallbackProcessor.onPaymentResult(goodsKey,
									callbackId, digitalGoodsCate, resultMessage);
						}
					}

					@Override
					public void onFailed(String msg) {
						Log.d(TAG, "支付失败;msg===" + msg);

					}
				});
	}

	/**
	 * Returns false before init or after destroy, when there is no UI manager.
	 */
	public boolean showExitGameDialog(Activity activity) {
		if (uiManager != null)
			return uiManager.showExitGameDialog(activity);
		return false;
	}

	/**
	 * Null until initMgSdk runs, and cleared again by destroy.
	 */
	LoginShowSignal loginShowSignal;

	Activity getCurrentActivity() {
		return mActivity;
	}
}
