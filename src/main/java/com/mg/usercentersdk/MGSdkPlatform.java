/*
 * Serves as the singleton entry point a host game calls into the SDK. init reads the app key,
 * channel ID and single-game flag by key, and builds the account, WeiXin and QQ stores keyed by
 * that app key. It then restores the first stored account into UserInfoApplication, gathers device
 * info and starts a chain of server requests. Every network reply comes back through one shared
 * callback: the init, marketing-init and channel-init requests are issued in that order, each only
 * after the previous reply parses as completed, and any failure is shown as a toast. Login, pay
 * and anti-addiction open WrapperActivity with a function code in the bundle, while all listeners
 * live in UserInfoApplication. Most calls depend on init having run first, because mActivity, the
 * stores and the app key are filled there.
 */
package com.mg.usercentersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.listener.MGAntiAdditionListener;
import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGBindingListener;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGLogoutListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.platform.model.VisitorInfo;
import com.mg.usercentersdk.thirdparty.FacebookLogin;
import com.mg.usercentersdk.thirdparty.GoogleLogin;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.mg.usercentersdk.util.FunctionConfig;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.cache.CacheUtil;
import com.mg.usercentersdk.util.store.MGQQStore;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;
import com.mg.usercentersdk.util.store.MGWeiXinStore;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class MGSdkPlatform {
	
	/**
	 * Tag used for every Log call in this class, including those inside the request callback.
	 */
	private String TAG = "MGAndroidSDK";
	
	protected static final int INIT_SUCCESS = 1;
	protected static final int INIT_FAIL = -1;
	/**
	 * Returned unchanged by getVersion.
	 */
	private static final String SDK_VERSION = "v1.3.5.8";

	/**
	 * Set by init to the activity's application context; the WeiXin and QQ stores are built with
	 * it.
	 */
	private Context mContext;
	/**
	 * Set by init; toasts, the logout preference and the account store use this activity.
	 */
	private Activity mActivity;
	private DeviceInfo deviceInfo;
	/**
	 * Static store replaced on every init and created lazily by getStore if it is still null.
	 */
	static private MGSDKAccountStore mStore;
	/**
	 * Null until init runs, so getWeiXinStore returns null before then.
	 */
	static private MGWeiXinStore mWeiXinStore;
	static private MGQQStore mQQStore;

	/**
	 * The model objects below live as long as the singleton, and their getters hand out these same
	 * instances, so changes made by callers are shared state.
	 */
	private AppInfo appInfo = new AppInfo();
	private UserInfo userInfo = new UserInfo();
	private VisitorInfo visitorInfo = new VisitorInfo();
    private PaymentGoodsInfo paymentGoodsInfo = new PaymentGoodsInfo();
    private ArrayList<AssetsInfo> assetsInfoList = new ArrayList<AssetsInfo>();
    private ArrayList<AssetsInfo> assetsInfoListOrg = new ArrayList<AssetsInfo>();
    private AntiAdditionInfo antiAdditionInfo = new AntiAdditionInfo();
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static MGSdkPlatform _instance = new MGSdkPlatform();
	
	/**
	 * These values match the argument accepted by setScreenOrientation.
	 */
	private static final int SCREEN_LANDSCAPE = 0;
	private static final int SCREEN_PORTRAIT = 1;
	
	public int AntiAddictionOpenAndroid = 0;

	private MGSdkPlatform()
	{
	}
	
	public static MGSdkPlatform getInstance() {
		return _instance;
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	public Activity getActivity()
	{
		return mActivity;
	}
	
	public DeviceInfo getDeviceInfo()
	{
		return deviceInfo;
	}
	
	public AppInfo getAppInfo()
	{
		return appInfo;
	}
	
	public ArrayList<AssetsInfo> getAssetsInfo()
	{
		return assetsInfoList;
	}
	public ArrayList<AssetsInfo> getOrgAssetsInfo()
	{
		return assetsInfoListOrg;
	}
	
	public UserInfo getUserInfo()
	{
		return userInfo;
	}
	public AntiAdditionInfo getAntiInfo()
	{
		return antiAdditionInfo;
	}
	public VisitorInfo getVisitorInfo()
	{
		return visitorInfo;
	}
	
	public PaymentGoodsInfo getPaymentGoodsInfo()
	{
		return paymentGoodsInfo;
	}
	
	/**
	 * Lazily builds the account store when init has not set it, using whatever mActivity and app
	 * key hold at that moment.
	 */
	public MGSDKAccountStore getStore()
	{
		if (mStore == null) {
			mStore = new MGSDKAccountStore(mActivity,getInstance().getAppInfo().getAppKey());
		}
		return mStore;
	}
	
	public MGWeiXinStore getWeiXinStore()
	{
		return mWeiXinStore;
	}
	
	public MGQQStore getQQStore()
	{
		return mQQStore;
	}
	
	/**
	 * Init must run before login, logout or pay, and before any result reaches the listener, since
	 * that only arrives through the request callback.
	 */
	public void init(Activity activity, MGInitListener listener)
	{
		mActivity = activity;
		mContext = activity.getApplicationContext();
		UserInfoApplication.getInstance().setInitListener(listener);
		
		CacheUtil.init(activity);
		ResourceManager.init(activity);

		// For a non-negative value, % 2 yields 0 or 1, so 2 becomes landscape and 3 becomes
		// portrait; a negative value gives 0 or -1, and -1 matches neither branch of
		// setScreenOrientation.
		int orientationType = Utils.getScreenOritation(mActivity);
		setScreenOrientation(orientationType % 2);
		
		getInstance().getAppInfo().setAppKey(Utils.getMeteDataByKey(mActivity, "AppKey"));
		getInstance().getAppInfo().setChannelID(Utils.getMeteDataByKey(mActivity, "ChannelID"));
		getInstance().getAppInfo().setSingleGame(Utils.getMeteDataByKey(mActivity, "SINGLE_GAME"));
		// The stores are built only after the app key is set because they are keyed by it; this
		// assignment replaces any store getStore created earlier.
		mStore = new MGSDKAccountStore(mActivity,getInstance().getAppInfo().getAppKey());
		mWeiXinStore = new MGWeiXinStore(mContext,getInstance().getAppInfo().getAppKey());
		mQQStore = new MGQQStore(mContext,getInstance().getAppInfo().getAppKey());
				
		// Restore the most recent stored account
		String []accountList = getInstance().getStore().getAccountList();
		// Only entry 0 is restored; a null or empty list leaves UserInfoApplication's account
		// fields as they were.
		if (accountList != null && accountList.length > 0) {
			String password = getInstance().getStore().getAccountPwd(accountList[0]);
			String loginType = getInstance().getStore().getAccountType(accountList[0]);
			UserInfoApplication.getInstance().setAccountId(accountList[0]);
			UserInfoApplication.getInstance().setPassword(password);
			UserInfoApplication.getInstance().setmLoginType(loginType);
		}
		deviceInfo = new DeviceInfo();
		deviceInfo.init(mActivity);

		// With an empty app key no request is sent, so the init listener is never called.
		if (!getInstance().getAppInfo().getAppKey().equals("")) {
			// The reply arrives in requestDataCallBack under REQUEST_TYPE_INIT.
			HttpRequest.getInstance().doRequestInitSDK(getInstance().getAppInfo().getAppKey(),requestDataCallBack);
		}
				
	}

	/**
	 * logout stores "true" under "com.mg.logout", and Boolean.valueOf reads only a
	 * case-insensitive "true" as true, treating null as false. So after a logout the register
	 * screen shows even when accounts are stored; otherwise the existing-account screen shows if
	 * any are stored.
	 */
	public void login(Context context, MGLoginListener listener)
	{
		Log.d(TAG, "===login begin");
		UserInfoApplication.getInstance().setLoginListener(listener);
		
		if (Boolean.valueOf(MGSDKAccountStore.getPreference(mActivity, "com.mg.logout"))) {
			registerDialog(context);
		} else {
			if (getInstance().getStore().getAccountList() != null && getInstance().getStore().getAccountList().length > 0) {
				existingAccountLoginDialog(context);
			} else {
				registerDialog(context);
			}
		}
	}
	/**
	 * Registers the listener first so the anti-addiction screen opened next can report through
	 * UserInfoApplication.
	 */
	public void antiAddition(Context context, MGAntiAdditionListener listener)
	{
		Log.d(TAG, "===anti Addition");

		UserInfoApplication.getInstance().setAntiAdditionListener(listener);
		antiAdditionDialog(context);
	}
	
	/**
	 * Caches the app token whenever it is non-empty, so a later empty token still returns the last
	 * non-empty value; for example, "abc" followed by "" returns "abc".
	 */
	public String getToken()
	{
		if (!getInstance().getAppInfo().getToken().equals("")) {
			mToken = getInstance().getAppInfo().getToken();
		}
		return mToken;
	}
	
	public String getChannelCode() {
		Log.d(TAG, "===getChannelCode///ChannelID()=" + getInstance().getAppInfo().getChannelID());
		return getInstance().getAppInfo().getChannelID();
	}
	
	/**
	 * Does nothing, and does not store the listener, unless logged in. The listener receives "1"
	 * right after the request is sent, without waiting for the server reply.
	 */
	public void logout(Context context, MGLogoutListener listener)
	{
		if (UserInfoApplication.getInstance().isLogin()) {
			UserInfoApplication.getInstance().setLogoutListener(listener);
			HttpRequest.getInstance().doRequestLogout(requestDataCallBack);
			// Each third-party login singleton is logged out only if it exists.
			if (QQLogin.getInstance() != null)
				QQLogin.getInstance().logout();
			if (WeiXinLogin.getInstance() != null)
				WeiXinLogin.getInstance().logout();
            if (FacebookLogin.getInstance() != null)
                FacebookLogin.getInstance().logout();
            if (GoogleLogin.getInstance() != null)
                GoogleLogin.getInstance().logout();
			UserInfoApplication.getInstance().setLogin(false);
			UserInfoApplication.getInstance().setLogout(true);
			UserInfoApplication.getInstance().setShowFloatBar(false);
			// Read back by login to route the next login to the register screen.
			MGSDKAccountStore.setPreference(mActivity, "com.mg.logout", "true");
			if (UserInfoApplication.getInstance().getLogoutListener() != null) {
				UserInfoApplication.getInstance().getLogoutListener().onSuccess("1");
			}
			Log.d(TAG, "===登出成功");
		}
	}
	
	/**
	 * The goods key, comment and callback ID are written to the shared PaymentGoodsInfo before the
	 * pay screen opens, so a second pay call overwrites the first.
	 */
	public void pay(Context context, String DigitalGoodsKey, String Comment, String CallbackId, MGPayListener listener)
	{
		UserInfoApplication.getInstance().setPayListener(listener);
		getInstance().getPaymentGoodsInfo().setDigitalGoodsKey(DigitalGoodsKey);
		getInstance().getPaymentGoodsInfo().setComment(Comment);
		getInstance().getPaymentGoodsInfo().setCallbackId(CallbackId);

		Intent intent = new Intent(context, WrapperActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_PAY);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
    /**
     * Only registers the listener; nothing is requested here.
     */
    public void Assets( MGAssetsListener listener) {
        UserInfoApplication.getInstance().setAssetsListener(listener);
    }
    /**
     * The server reply is handled in the REQUEST_TYPE_ASSET_USE branch of requestDataCallBack.
     */
    public void ReportFulfillmentAsync( String assetId ) {
        HttpRequest.getInstance().doRequestAssetUse(assetId, requestDataCallBack);
    }
	
	/**
	 * @param screenOrientation 0 for landscape, 1 for portrait; other values are ignored
	 */
	public void setScreenOrientation(int screenOrientation)
	{
		// Both branches record the orientation and then call Utils.getDeviceScreen.
		if(SCREEN_LANDSCAPE == screenOrientation) {
			UserInfoApplication.getInstance().setmScreenOrientation(SCREEN_LANDSCAPE);
			Utils.getDeviceScreen(mActivity);
		} else if(SCREEN_PORTRAIT == screenOrientation) {
			UserInfoApplication.getInstance().setmScreenOrientation(SCREEN_PORTRAIT);
			Utils.getDeviceScreen(mActivity);
		}
	}
	
	/**
	 * Holds the last non-empty token returned by getToken; it starts as an empty string.
	 */
	String mToken = "";
	
	
	/**
	 * Shared by every request this class sends; reqmesg selects the parser, and reqFlag tells
	 * transport success from failure.
	 */
	HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
	
		@Override
		public void onRequestResult(int reqmesg, int reqFlag, Element root,AsyncError asyncError) {
            // On transport failure the error text is stored and shown as a toast, and no listener
            // is called.
            if (reqFlag != HttpRequest.REQUEST_SUCCESS)
            {
            	AsyncResult mAsyncResult = new AsyncResult(asyncError);
    			String string = mAsyncResult.getErrorInfo();
                
    			Log.d(TAG, "onRequestResult: "+ string);
                UserInfoApplication.getInstance().setmCallBackMessage(mAsyncResult.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
	        }
			else {
				AsyncResult mAsyncResult = null;
				switch (reqmesg) {
				case HttpRequest.REQUEST_TYPE_INIT:
					mAsyncResult = XmlParser.ParseInitialize(root);
					// Read after ParseInitialize, so it holds whatever token the app info has once
					// parsing is done.
					String priviousToken = getInstance().getAppInfo().getToken();
					boolean isOK = mAsyncResult.getIsCompleted();
					JSONObject jsonObject1 = new JSONObject();
					try {
						jsonObject1.put("token", priviousToken);
						jsonObject1.put("code", isOK ? "1" : "0");
						// check_flag is always "1"; code is "1" only when the parsed result is
						// completed.
						jsonObject1.put("check_flag", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The JSON is stored even on failure, but the init listener only receives it
					// on success.
					UserInfoApplication.getInstance().setmCallBackData(jsonObject1.toString());
					if (mAsyncResult.getIsCompleted()) {
						LogUtil.i(TAG, " 第一次初始化完成.");
						if(UserInfoApplication.getInstance().getInitListener() != null) {
							UserInfoApplication.getInstance().getInitListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
						}
						// A successful init starts the marketing init, whose success in turn
						// starts the channel init.
						HttpRequest.getInstance().doRequestInitMarketing(getInstance().getAppInfo().getAppKey(), requestDataCallBack);
					}
					break;
				case HttpRequest.REQUEST_TYPE_INIT_MARKETING:
					mAsyncResult = XmlParser.ParseMarketInitialize(root);
					if (mAsyncResult.getIsCompleted()) {
						LogUtil.i(TAG, " 市场初始化完成.");
						HttpRequest.getInstance().doRequestInitcid(getInstance().getAppInfo().getAppKey(), requestDataCallBack);
					}
					break;
				case HttpRequest.REQUEST_TYPE_INIT_CID:
					mAsyncResult = XmlParser.ParseMarketInitcid(root);
					if (mAsyncResult.getIsCompleted()) {
						LogUtil.i(TAG, " 推广渠道初始化完成.");
					}
					
					break;
                case HttpRequest.REQUEST_TYPE_LOGOUT:
                    // No response body is parsed for logout.
                    mAsyncResult = new AsyncResult(null);
                    if (mAsyncResult.getIsCompleted()) {
                        LogUtil.i(TAG, " 登出完成.");
                    }
                    break;
                case HttpRequest.REQUEST_TYPE_ASSET_USE:
					mAsyncResult = XmlParser.ParseRequestAssetUseResult(root);
					if (mAsyncResult.getIsCompleted()) {
						LogUtil.i(TAG, "履行商品交易完成", false);
					}
                    break;
				default:
			}

			// Parse-level failures from any branch end here: the error text is stored and toasted
			// with mActivity.
			if (mAsyncResult.getIsCompleted() == false) {
				// 失败
				String string = mAsyncResult.getErrorInfo();

				Log.d(TAG, "onRequestResult: "+string);
				UserInfoApplication.getInstance().setmCallBackMessage(mAsyncResult.getErrorInfo());
				Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}};
	
	/**
	 * Public counterpart of the private dialogs below; each one opens WrapperActivity and differs
	 * only in the function code it puts in the bundle.
	 */
	public void loginDialog(Context context)
	{
		Intent intent = new Intent(context, WrapperActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_LOGIN);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Opened by login when stored accounts exist and no logout flag is set.
	 */
	private void existingAccountLoginDialog(Context context)
	{
		Intent intent = new Intent(context, WrapperActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_EXISTING_ACCOUNT_LOGIN);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Opened by login after a logout, or when no accounts are stored.
	 */
	private void registerDialog(Context context)
	{
		Intent intent = new Intent(context, WrapperActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_REGISTER);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public void antiAdditionDialog(Context context)
	{
		Intent intent = new Intent(context, WrapperActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_ANTIADDITION);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * These setters only delegate to UserInfoApplication, which holds every listener.
	 */
	public void setLoginListener(MGLoginListener listener)
	{
		UserInfoApplication.getInstance().setLoginListener(listener);
	}
	
	public void setAntiAdditionListener(MGAntiAdditionListener listener)
	{
		UserInfoApplication.getInstance().setAntiAdditionListener(listener);
	}
	
	public void setLogoutListener(MGLogoutListener listener)
	{
		UserInfoApplication.getInstance().setLogoutListener(listener);
	}
	
	public void setBindingListener(MGBindingListener listener)
	{
		UserInfoApplication.getInstance().setBindingListener(listener);
	}
	
	public void onStart()
	{
	}

	/**
	 * Forwards to FacebookLogin only when its singleton exists.
	 */
	public void onResume()
	{
		Log.d(TAG, "KZSdkPlatform///onResume");

		if (FacebookLogin.getInstance() != null)
			FacebookLogin.getInstance().onResume();
	}

	/**
	 * Forwards to FacebookLogin only when its singleton exists.
	 */
	public void onPause()
	{
		Log.d(TAG, "KZSdkPlatform///onPause");

		if (FacebookLogin.getInstance() != null)
			FacebookLogin.getInstance().onPause();
	}

	/**
	 * These remaining lifecycle hooks only log.
	 */
	public void onStop()
	{
		Log.d(TAG, "KZSdkPlatform///onStop");
	}
	
	public void onRestart()
	{
		Log.d(TAG, "KZSdkPlatform///onRestart");
	}
	public void onNewIntent(Intent intent)
	{
		Log.d(TAG, "KZSdkPlatform///onNewIntent");
	}
	public void onDestroy()
	{
		Log.d(TAG, "KZSdkPlatform///onDestroy");
	}
	/**
	 * Forwards only to the third-party login that matches the stored login type; for example, a
	 * Google login type reaches GoogleLogin alone.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "KZSdkPlatform///onActivityResult;LoginType==="+UserInfoApplication.getInstance().getmLoginType());
		if (FacebookLogin.getInstance() != null && UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_FACEBOOK)) {
			FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
		}
        
        if (GoogleLogin.getInstance() != null && UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_GOOGLE)) {
            GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        
       if (QQLogin.getInstance() != null && UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_QQ)) {
           QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);
       }

	}
	/**
	 * Returns the fixed SDK_VERSION string.
	 */
	public String getVersion() {
		return SDK_VERSION;
	}
}
