/*
 * Bridges a Unity game to the MGSdkPlatform singleton: Unity calls the public methods on this
 * activity, each forwards to the platform, and the listener callbacks send results back through
 * UnityPlayer.UnitySendMessage. Every message goes to the Unity object whose name onCreate reads
 * from manifest metadata and stores in SDKListening and in Constants. mIsLogined is a local login
 * flag that the login and logout paths update and isLogin reads. The lifecycle overrides from
 * onStart onward each call super first and then the matching platform hook.
 */
package com.mg.usercentersdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGLogoutListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.platform.Constants;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class MGUnityActivity extends UnityPlayerActivity {
	public String TAG = "mgsdk///MGUnityActivity";
	
	/**
	 * Name of the Unity GameObject that every UnitySendMessage call in this class targets; null
	 * until setSDKListening runs.
	 */
	private String SDKListening;
	/**
	 * Login state reported by isLogin; only a successful login or a failed listener-reported
	 * logout sets it true.
	 */
	boolean mIsLogined = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the assets listener is registered, so the flag is already true for any
		// platform code that runs afterwards.
		Constants.UnityCallBack = true;
		mIsLogined = false;
		
		Log.d(TAG, "MIRACLE_GAMES_UNITY3D_OBJECT_NAME===" + Utils.getMeteDataByKey(MGUnityActivity.this, "MIRACLE_GAMES_UNITY3D_OBJECT_NAME"));
		// The listener object must be known before the assets listener below can deliver messages,
		// so this comes first.
		setSDKListening(Utils.getMeteDataByKey(MGUnityActivity.this, "MIRACLE_GAMES_UNITY3D_OBJECT_NAME"));
		// Each changed asset in a callback is sent to Unity as its own onAssetsChange message.
		MGSdkPlatform.getInstance().Assets(new MGAssetsListener() {

            @Override
            public void onSuccess(ArrayList<AssetsInfo> assetsInfoList) {
                Log.d(TAG, "资产变更;assetsInfoList===" + assetsInfoList.size());
                for (AssetsInfo assetsInfo : assetsInfoList) {

                	// Comma-joined record of id, comment, goods name, goods count and goods tag,
                	// e.g. "a1,bonus,Gem,10,t".
                	String args = assetsInfo.getId() + "," + assetsInfo.getComment() + "," + assetsInfo.getDigitalGoods().getName() 
                			+ "," + assetsInfo.getDigitalGoods().getCount() + "," + assetsInfo.getDigitalGoods().getTag();
                	UnityPlayer.UnitySendMessage(SDKListening, "onAssetsChange", args);
                }
            }
        });
	}
	
	/**
	 * @param orderId 报表id
	 */
	public void ReportAssestFulfillment(String orderId){
		// The order id goes to the platform's asynchronous fulfillment report; nothing is sent
		// back to Unity.
		MGSdkPlatform.getInstance().ReportFulfillmentAsync(orderId);
	}
	
	/**
	 * SDK监听Obj
	 */
	public void setSDKListening(String SDKListening) {
		Log.v(TAG, "===setSDKListening"+SDKListening);
		this.SDKListening = SDKListening;
		// Also published through Constants so code outside this activity can address the same
		// Unity object.
		Constants.SDKListening = SDKListening;
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		MGSdkPlatform.getInstance().init(MGUnityActivity.this, new MGInitListener() {
			
			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "初始化成功;msg===" + msg);
				// Unity's onInitFinish receives only "success" or "fail"; the platform's msg is
				// only logged.
				UnityPlayer.UnitySendMessage(SDKListening, "onInitFinish", "success");
			}
			
			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "初始化失败;msg===" + msg);
				UnityPlayer.UnitySendMessage(SDKListening, "onInitFinish", "fail");
			}
		});
	}



	/**
	 * Registers the logout listener the platform reports to outside logout(), and keeps mIsLogined
	 * in step with each result.
	 */
	public void setUserListener(){
		MGSdkPlatform.getInstance().setLogoutListener(new MGLogoutListener() {
			
			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "悬浮窗登出成功;msg===" + msg);
				mIsLogined = false;
				//传播登出成功的消息
				UnityPlayer.UnitySendMessage(SDKListening, "onLogoutFinish", "success");
			}
			
			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "悬浮窗登出失败;msg===" + msg);
				// A failed logout leaves the player treated as logged in.
				mIsLogined = true;
				UnityPlayer.UnitySendMessage(SDKListening, "onLogoutFinish", "fail");
			}
		});
	}


	/**
	 * 登录
	 */
	public void login(){
		Log.d(TAG, "///===login");
		Log.d(TAG, "mIsLogined==="+mIsLogined);
		MGSdkPlatform.getInstance().login(MGUnityActivity.this, new MGLoginListener() {
			
			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "登录成功;msg===" + msg);
				// On success Unity gets "success,userId,token,loginName" from UserInfoApplication,
				// e.g. "success,123,abc,player1"; on failure only "fail".
				mIsLogined = true;
				//传播登录成功的消息
				String args = "success" + "," + UserInfoApplication.getInstance().getUserID() 
						+ "," + UserInfoApplication.getInstance().getUserToken() 
						+ "," + UserInfoApplication.getInstance().getUserLoginName();
				UnityPlayer.UnitySendMessage(SDKListening, "onLoginFinish", args);
			}
			
			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "登录失败;msg===" + msg);
				mIsLogined = false;
				UnityPlayer.UnitySendMessage(SDKListening, "onLoginFinish", "fail");
			}
		});
	}
	
	/**
	 * 注销
	 */
	public void logout(){
		Log.d(TAG, "===///logout");
		// Cleared before the platform call, so isLogin reports 0 even if the logout then fails;
		// neither callback below touches the flag.
		mIsLogined = false;//提早注销登录的把登录状态设置为false
        MGSdkPlatform.getInstance().logout(MGUnityActivity.this, new MGLogoutListener() {

            @Override
            public void onSuccess(String msg) {
                Log.d(TAG, "登出成功;msg===" + msg);
                UnityPlayer.UnitySendMessage(SDKListening, "onLogoutFinish", "success");
            }

            @Override
            public void onFailed(String msg) {
                Log.d(TAG, "登出失败;msg===" + msg);
                UnityPlayer.UnitySendMessage(SDKListening, "onLogoutFinish", "fail");
            }
        });
	}
	
	/**
	 * 是否已经登录过
	 * 
	 * @return 是否登录
	 */
	public int isLogin(){
		Log.d(TAG, "===///isLogin///mIsLogined="+mIsLogined);
		// Returns an int rather than a boolean: 1 when logged in, 0 otherwise.
		return mIsLogined == false ? 0 : 1;//false为未登录。true为以登录
	}
	
	/**
	 * 获取accessToken
	 * 
	 * @return String Token
	 */
	public String getToken()
	{
		Log.d(TAG, "===///getToken");
		// The token comes straight from the platform and does not depend on mIsLogined.
		return MGSdkPlatform.getInstance().getToken();
	}
	
	/**
	 * 获取channelCode
	 * 
	 * @return String 渠道号
	 */
	public String getChannelCode()
	{
		Log.d(TAG, "===getChannelCode///ChannelID()="+MGSdkPlatform.getInstance().getAppInfo().getChannelID());
		return MGSdkPlatform.getInstance().getAppInfo().getChannelID();
	}
	
	/**
	 * 支付
	 * 
	 * @param javagoodskey 商品KEY
	 * @param comment 商品描述
	 * @param callbackId 回调id
	 */
	public void payPurchase(String javagoodskey,String comment,String callbackId)
	{
		Log.d(TAG, "===///payPurchase///javagoodskey="+javagoodskey+";comment="+comment+";callbackId="+callbackId);
		// Success and failure both pass the platform's raw msg to onPayFinish, so the outcome is
		// not marked separately for Unity.
		MGSdkPlatform.getInstance().pay(MGUnityActivity.this, javagoodskey, comment, callbackId, new MGPayListener() {
			
			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "支付成功;msg===" + msg);
				UnityPlayer.UnitySendMessage(SDKListening, "onPayFinish", msg);
			}
			
			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "支付失败;msg===" + msg);
				UnityPlayer.UnitySendMessage(SDKListening, "onPayFinish", msg);
			}
		});
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Log.d(TAG, "===///onStart");
		MGSdkPlatform.getInstance().onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, "===///onResume");
		MGSdkPlatform.getInstance().onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		Log.d(TAG, "===///onPause");
		MGSdkPlatform.getInstance().onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Log.d(TAG, "===///onStop");
		MGSdkPlatform.getInstance().onStop();
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		Log.d(TAG, "===///onRestart");
		MGSdkPlatform.getInstance().onRestart();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Log.d(TAG, "===///onNewIntent");
		MGSdkPlatform.getInstance().onNewIntent(intent);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "===///onDestroy");
		MGSdkPlatform.getInstance().onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "===///onActivityResult");
		// The platform receives every activity result unfiltered, whatever requestCode started it.
		MGSdkPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	
}
