/*
 * Bridges the page's JavaScript and the native SDK. The page calls an interface object exposed as
 * "external", and those calls are routed to IH5JSCallbackMgSdk. Login and payment results go back
 * to the page by running MG_CallBack and MG_PayBack on the web view.
 */
package com.mg.usercentersdk.h5;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mg.usercentersdk.assi.webview.MgWebViewProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JSCallbackProcessor {
	MgWebViewProxy webview;
	IMgSdkJavascriptInterface mgSdkJavascriptInterface;
	public IH5JSCallbackMgSdk h5JSCallbackMgSdk;
	public static int JS_INTERFACE_TYPE_UWP = 1;
	public static int JS_INTERFACE_TYPE_H5 = 2;
	/**
	 * -1 means no type set. Both constructors overwrite it, and a value matching neither constant
	 * leaves no interface object.
	 */
	int jsInterfaceType = -1;
	
	public H5JSCallbackProcessor(){
		jsInterfaceType = JS_INTERFACE_TYPE_UWP;
	}
	
	public H5JSCallbackProcessor(int type){
		jsInterfaceType = type;
	}
	
	/**
	 * Must run before onLoginSuccess or onPaymentResult, which use the interface object and web
	 * view stored here.
	 */
	public void addJavascriptInterface(MgWebViewProxy webview){
		if(jsInterfaceType == JS_INTERFACE_TYPE_H5)
			mgSdkJavascriptInterface = new H5AppWebviewMgSdkJavascriptInterface();
		else if(jsInterfaceType == JS_INTERFACE_TYPE_UWP)
			mgSdkJavascriptInterface = new H5AppWebviewMgSdkUWPJavascriptInterface();

		// Under Android's bridge, only methods marked @JavascriptInterface on this object can be
		// called from the page, as external.<method>.
		webview.addJavascriptInterface(mgSdkJavascriptInterface,
				"external");
		this.webview = webview;
	}

	public void onLoginSuccess(String userName, String userId, String userToken) {
		mgSdkJavascriptInterface.onLoginSuccess(userName, userId, userToken);
	}

	/**
	 * Builds a double-quoted JSON string so the value can be pasted into JS source. For example,
	 * a"b becomes "a\"b", and null becomes "null" in quotes.
	 */
	private static String jsStringLiteral(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

	public void onPaymentResult(String goodsKey, String callbackId,
			String digitalGoodsCate, String resultMessage) {
		mgSdkJavascriptInterface.onPaymentResult(goodsKey, callbackId, digitalGoodsCate, resultMessage);
	}

	interface IMgSdkJavascriptInterface{

		/*UWP case*/
		void onLoginSuccess(String userName, String userId, String userToken);
		
		void onPaymentResult(String goodsKey, String callbackId,
				String digitalGoodsCate, String resultMessage);
	}
	
	class H5AppWebviewMgSdkUWPJavascriptInterface implements IMgSdkJavascriptInterface
	{
		@JavascriptInterface
		public void notify(String msg) throws JSONException{
			if(h5JSCallbackMgSdk == null)
				return;
			
			if("login".equals(msg))
			{
				h5JSCallbackMgSdk.showLogin();
			}
			else if("advertisement".equals(msg)){
				
			}
			else{
				JSONObject jsonData = new JSONObject(msg);
				String goodsKey = jsonData.getString("DigitalGoodsKey");
				String callbackId = jsonData.getString("CallbackId");
				String digitalGoodsCate = jsonData.getString("Comment");
				
				h5JSCallbackMgSdk.showPayment(goodsKey, digitalGoodsCate, callbackId);
			}
		}

		@Override
		public void onLoginSuccess(String userName, String userId,
				String userToken) {
			// Produces a call such as MG_CallBack("alice","42","tok").
			StringBuilder jsBuilder = new StringBuilder();
			jsBuilder.append("MG_CallBack(").append(jsStringLiteral(userName))
				.append(",").append(jsStringLiteral(userId)).append(",")
				.append(jsStringLiteral(userToken)).append(")");
		
			webview.executeJS(jsBuilder.toString(), null);	
		}

		@Override
		public void onPaymentResult(String goodsKey, String callbackId,
				String digitalGoodsCate, String resultMessage) {
			StringBuilder jsBuilder = new StringBuilder();
			// Produces a call such as MG_PayBack("gold","cb1","coins","0").
			jsBuilder.append("MG_PayBack(").append(jsStringLiteral(goodsKey))
				.append(",").append(jsStringLiteral(callbackId)).append(",")
				.append(jsStringLiteral(digitalGoodsCate)).append(",")
				.append(jsStringLiteral(resultMessage)).append(")");
		
			webview.executeJS(jsBuilder.toString(), null);	
		}
		
		/**
		 * Also callable from the page, and returns a fixed name.
		 */
		@Override
		@JavascriptInterface
		public String toString() {
			return "H5AppWebviewMgSdkUWPJavascriptInterface";
		}	
	}
	
	/**
	 * Page-facing methods are OpenMgLogin and OpenMgStore. Their result callbacks are empty, so in
	 * this mode the page gets no login or payment result.
	 */
	class H5AppWebviewMgSdkJavascriptInterface implements IMgSdkJavascriptInterface{
		
		@JavascriptInterface
		public void OpenMgLogin(){
			if(h5JSCallbackMgSdk != null)
				h5JSCallbackMgSdk.showLogin();
		}
		
		@JavascriptInterface
		public void OpenMgStore(String jsonData) throws JSONException{
			JSONObject jsObj = new JSONObject(jsonData);
			String goodsKey = jsObj.getString("goodsKey");
			String callbackId = jsObj.getString("callback");
			String digitalGoodsCate = jsObj.getString("comment");
			try {
				// Encoded as UTF-8 form data, so "gold pack" becomes "gold+pack" before it reaches
				// the payment call.
				digitalGoodsCate = URLEncoder.encode(digitalGoodsCate,"utf-8");
			} catch (UnsupportedEncodingException e) 
			{
				Log.e("H5JSCallbackProcessor", e.getMessage() + "\n" + e.getStackTrace());
			}
	
	
			if(h5JSCallbackMgSdk != null)
				h5JSCallbackMgSdk.showPayment(goodsKey, digitalGoodsCate, callbackId);	
		}

		@Override
		public void onLoginSuccess(String userName, String userId,
				String userToken) {
			
		}

		@Override
		public void onPaymentResult(String goodsKey, String callbackId,
				String digitalGoodsCate, String resultMessage) {
			
		}
	}



}
