/*
 * Sends the SDK's user-center HTTP calls and returns each reply to a callback supplied by the
 * caller. The calls cover initialisation, account sign-in and sign-up, email and phone binding,
 * goods and asset queries, an order-status lookup and real-name checks. Most doRequest methods put
 * their query arguments into an HttpRequestData, add an appkey header, and pass the built URI to
 * request, which runs a GET on a new thread. Callers that pass a RequestDataCallBack get the reply
 * parsed as XML by the shared HttpXmlRequest and receive an Element; other callers get a
 * JSONObject. Each outcome travels as a Message through send, so that myMessageHandler calls the
 * callback of the request that produced it.
 */
package com.mg.usercentersdk.assi.http;

import android.os.Handler;
import android.os.Message;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.HttpXmlRequest;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.mix.EncryptUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Holds no per-request state except the two callback fields, which send overwrites just before
 * each dispatch, so one instance can carry many requests at once.
 */
@SuppressWarnings("unused")
public class HttpRequest {
	public static final int HANDLER_MESSAGE_REQUEST_SUCCESS = 1000;
	public static final int HANDLER_MESSAGE_NETWORK_FAILED = 1001;
	public static final int HANDLER_MESSAGE_RES_FAILED = 1002;

	/**
	 * Outcome codes: request stores one in msg.what, and the handler passes the same value to the
	 * callback as resultCode.
	 */
	public static final int REQUEST_SUCCESS = 0;
	public static final int REQUEST_FAILED = 1;
	public static final int REQUEST_NETWORK = 2;

	/**
	 * Request identifiers: each doRequest method passes its own code, request puts it into
	 * msg.arg1, and the callback gets it back as requestCode so one callback can tell its replies
	 * apart.
	 */
	public static final int REQUEST_TYPE_INIT = 1;
	public static final int REQUEST_TYPE_INIT_MARKETING = 2;
	public static final int REQUEST_TYPE_INIT_CID = 3;
	public static final int REQUEST_TYPE_LOGIN = 4;
	public static final int REQUEST_TYPE_LOGOUT = 5;
	public static final int REQUEST_TYPE_REGISTER = 6;
	public static final int REQUEST_TYPE_ALLOW_REGISTER = 7;
	public static final int REQUEST_TYPE_GET_VISITOR_ACCOUNT = 8;
	public static final int REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE = 9;
	public static final int REQUEST_TYPE_BIND_EMAIL = 10;
	public static final int REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE = 11;
	public static final int REQUEST_TYPE_BIND_PHONE = 12;
	public static final int REQUEST_TYPE_GET_PHONE_REGISTER_VERIFICATION_CODE = 13;
	public static final int REQUEST_TYPE_PHONE_REGISTER = 14;
	public static final int REQUEST_TYPE_GET_PAY_CHANNEL = 15;
	public static final int REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST = 16;
	public static final int REQUEST_TYPE_ASSET_USE = 17;
	public static final int REQUEST_TYPE_GET_THIRDPARTY_LOGIN = 18;
	public static final int REQUEST_TYPE_GET_HOLIDAY = 19;
	public static final int REQUEST_TYPE_GET_IFANTI = 20;
	public static final int REQUEST_TYPE_GET_ANTIADDITION = 21;
	public static final int REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS = 22;


	private static String TAG = "MGAndroidSDK///KZPayRequest";
	/**
	 * Timeouts in milliseconds (15 s to connect, 60 s to read), used by request only. They are
	 * public and mutable, so a change affects every request started after it.
	 */
	public static int CONNECTION_TIMEOUT = 15000;
	public static int READ_TIMEOUT = 60000;

	/**
	 * The class initialiser creates the first instance, and each later constructor call replaces
	 * it, so getInstance returns whichever instance was built last.
	 */
	private static HttpRequest httpRequest = new HttpRequest();

	/**
	 * Overwrites the static instance as well. Its field initialiser also creates myMessageHandler,
	 * so it must run on a thread that has a Looper.
	 */
	public HttpRequest() {

		httpRequest = this;
	}

	public static HttpRequest getInstance() {
		return httpRequest;
	}

	/**
	 * Set by send on the handler thread just before dispatch, and read by handleMessage. They
	 * point to the callback of the reply being handled, not to any request that is still pending.
	 */
	public RequestDataCallBack requestDataCallBack;
	public RequestJsonDataCallBack requestJsonDataCallBack;
	/**
	 * Sends device and app details to the init endpoint. The reply comes back as an XML Element
	 * with request code REQUEST_TYPE_INIT.
	 */
	public void doRequestInitSDK(final String AppKey ,RequestDataCallBack back) {

		// Stores the key before anything else, because the later doRequest methods read it back
		// through getAppKey for their appkey header.
		MGSdkPlatform.getInstance().getAppInfo().setAppKey(AppKey);

		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
		HttpRequestData data = new HttpRequestData(UrlInvariant.InitUrl());
		data.getHttpArgs().add(new HttpArg("ViewWidth", deviceInfo.ViewWidth));
		data.getHttpArgs().add(
				new HttpArg("ViewHeight", deviceInfo.ViewHeight));
		data.getHttpArgs().add(
				new HttpArg("ScaleFactor", deviceInfo.ScaleFactor));
		data.getHttpArgs().add(new HttpArg("Key", AppKey));
		data.getHttpArgs().add(new HttpArg("DeviceId", deviceInfo.DeviceId));
		data.getHttpArgs().add(new HttpArg("SDKVersion", deviceInfo.SDKVersion));
		data.getHttpArgs().add(new HttpArg("OSName", deviceInfo.OSName));
		data.getHttpArgs().add(new HttpArg("OSVersion", deviceInfo.OSVersion));
		data.getHttpArgs().add(new HttpArg("AppVersion", deviceInfo.AppVersion));
		data.getHttpArgs().add(new HttpArg("AppUrl", deviceInfo.AppUrl));
		data.getHttpArgs().add(
				new HttpArg("AppPlatformVersion",
						deviceInfo.AppPlatformVersion));
		data.getHttpArgs().add(new HttpArg("DeviceName", deviceInfo.DeviceName));
		data.getHttpArgs().add(
				new HttpArg("DeviceFirmwareVersion",
						deviceInfo.DeviceFirmwareVersion));
		data.getHttpArgs().add(
				new HttpArg("DeviceHardwareVersion",
						deviceInfo.DeviceHardwareVersion));
		data.getHttpArgs().add(
				new HttpArg("DeviceManufacturer",
						deviceInfo.DeviceManufacturer));
		data.getHttpArgs().add(new HttpArg("appuid", deviceInfo.appuid));
		// Numeric and boolean device fields are turned to strings with String.valueOf because
		// HttpArg is given string values here.
		data.getHttpArgs().add(
				new HttpArg("TickCount", String.valueOf(deviceInfo.TickCount)));
		data.getHttpArgs().add(new HttpArg("DeviceTag", deviceInfo.DeviceTag));
		data.getHttpArgs()
				.add(new HttpArg("DeviceSign", deviceInfo.DeviceSign));
		data.getHttpArgs().add(
				new HttpArg("IsDebug", String.valueOf(deviceInfo.IsDebug)));
		data.getHttpArgs().add(new HttpArg("Region", deviceInfo.Region));
		data.getHttpArgs().add(new HttpArg("Language", deviceInfo.Language));
		data.getHttpArgs().add(new HttpArg("UserId", deviceInfo.UserId));
		data.getHttpArgs().add(new HttpArg("sdkflag", deviceInfo.sdkflag));

		// The app key goes in an HTTP header as well as in the query. A LinkedHashMap keeps the
		// insertion order that setHeaders follows.
		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", AppKey);
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_INIT, back);
	}


	/**
	 * Sends the device ids, push URI and package details together with the current token, under
	 * REQUEST_TYPE_INIT_MARKETING. The AppKey argument is used directly rather than read back from
	 * app info.
	 */
	public void doRequestInitMarketing(final String AppKey ,RequestDataCallBack back) {

		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();

		HttpRequestData data = new HttpRequestData(UrlInvariant.InitMakertUrl());
		data.getHttpArgs().add(new HttpArg("appkey", AppKey));
		data.getHttpArgs().add(new HttpArg("deviceid", deviceInfo.DeviceId));
		data.getHttpArgs().add(
				new HttpArg("advertisingId", deviceInfo.advertisingId));
		data.getHttpArgs().add(new HttpArg("sdkflag", deviceInfo.sdkflag));
		data.getHttpArgs().add(new HttpArg("ashwid", deviceInfo.aSHWID));
		data.getHttpArgs().add(new HttpArg("pushuri", deviceInfo.pushuri));
		data.getHttpArgs()
				.add(new HttpArg("packagename", deviceInfo.packagename));
		data.getHttpArgs().add(
				new HttpArg("packageversion", deviceInfo.packageversion));
		data.getHttpArgs().add(new HttpArg("Token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", AppKey);
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_INIT_MARKETING, back);
	}

	/**
	 * Sends the channel id and token stored in app info; the reply is delivered under
	 * REQUEST_TYPE_INIT_CID.
	 */
	public void doRequestInitcid(final String AppKey ,RequestDataCallBack back) {

		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();

		HttpRequestData data = new HttpRequestData(UrlInvariant.InitCidUrl());
		data.getHttpArgs().add(new HttpArg("cid", MGSdkPlatform.getInstance().getAppInfo().getChannelID()));
		data.getHttpArgs().add(new HttpArg("Token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", AppKey);
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_INIT_CID, back);
	}

	/**
	 * Signs in with an account and password; the password never goes out as given, only in its
	 * encoded form.
	 */
	public void doRequestLogin(String account, String password,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(UrlInvariant.SignInUrl());
		data.getHttpArgs().add(new HttpArg("Account", account));
		// The password is hashed and Base64-encoded by EncryptUtil, and any '-' in the result
		// becomes '+'. doRequestRegister encodes it the same way, so the sign-in and sign-up
		// values match.
		data.getHttpArgs().add(new HttpArg("Password",
				EncryptUtil.encodeMd5AndBase64(password).replace("-", "+")));
		data.getHttpArgs().add(new HttpArg("Token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_LOGIN, back);
	}

	/**
	 * Sends only the current token, under REQUEST_TYPE_LOGOUT.
	 */
	public void doRequestLogout(RequestDataCallBack back) {
		HttpRequestData data = new HttpRequestData(UrlInvariant.SignOutUrl());
		data.getHttpArgs().add(new HttpArg("Token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_LOGOUT, back);
	}

	/**
	 * Same arguments and encoding as doRequestLogin, sent to the normal sign-up URL under
	 * REQUEST_TYPE_REGISTER.
	 */
	public void doRequestRegister(String account, String password,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(
				UrlInvariant.NormalSignUpUrl());
		data.getHttpArgs().add(new HttpArg("Account", account));
		data.getHttpArgs().add(new HttpArg("Password",
				EncryptUtil.encodeMd5AndBase64(password).replace("-", "+")));
		data.getHttpArgs().add(new HttpArg("Token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_REGISTER, back);
	}

	/**
	 * Asks whether registration is allowed, sending the token under the lowercase key token, not
	 * Token.
	 */
	public void doRequestAllowRegister(RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(
				UrlInvariant.AllowRegisterUrl());
		data.getHttpArgs().add(new HttpArg("token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_ALLOW_REGISTER, back);
	}

	/**
	 * Sends no query arguments and no token: the appkey header is the only data passed.
	 */
	public void doRequestGetVisitorAccount(RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(UrlInvariant.GetNewAccount());

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_VISITOR_ACCOUNT, back);
	}

	/**
	 * Sends the email with a fixed flag of "1" plus the token. The reply arrives under
	 * REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE, and the code it triggers is what
	 * doRequestBindEmail then sends.
	 */
	public void doRequestGetEmailVerificationCode(String email,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(
				UrlInvariant.GetCodeInBindEmail());
		data.getHttpArgs().add(new HttpArg("email", email));
		data.getHttpArgs().add(new HttpArg("flag", "1"));
		data.getHttpArgs().add(new HttpArg("token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE, back);
	}

	/**
	 * Pairs the email with the code it received, together with the token.
	 */
	public void doRequestBindEmail(String email, String code,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(
				UrlInvariant.BindEmailAndSignIn());
		data.getHttpArgs().add(new HttpArg("email", email));
		data.getHttpArgs().add(new HttpArg("code", code));
		data.getHttpArgs().add(new HttpArg("token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_BIND_EMAIL, back);
	}

	/**
	 * Phone counterpart of doRequestGetEmailVerificationCode: the number goes under the key tel,
	 * with the same fixed flag "1".
	 */
	public void doRequestGetPhoneVerificationCode(String tel,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(
				UrlInvariant.GetCodeInBindPhone());
		data.getHttpArgs().add(new HttpArg("tel", tel));
		data.getHttpArgs().add(new HttpArg("flag", "1"));
		data.getHttpArgs().add(new HttpArg("token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE, back);
	}

	/**
	 * Sends the number under the key phonenumber (unlike tel above), together with the code and
	 * the token.
	 */
	public void doRequestBindPhone(String phoneNumber, String code,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(
				UrlInvariant.BindPhoneAndSignIn());
		data.getHttpArgs().add(new HttpArg("phonenumber", phoneNumber));
		data.getHttpArgs().add(new HttpArg("code", code));
		data.getHttpArgs().add(new HttpArg("token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_BIND_PHONE, back);
	}

	/**
	 * Requests a code for phone sign-up; it has no flag argument, unlike the binding variant.
	 */
	public void doRequestGetPhoneRegisterVerificationCode(String phoneNumber,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(UrlInvariant.GetCodeUrl());
		data.getHttpArgs().add(new HttpArg("phonenumber", phoneNumber));
		data.getHttpArgs().add(new HttpArg("token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_PHONE_REGISTER_VERIFICATION_CODE, back);
	}

	/**
	 * Completes phone sign-up with the number, the code from
	 * doRequestGetPhoneRegisterVerificationCode and the token.
	 */
	public void doRequestPhoneRegister(String phoneNumber, String code,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(
				UrlInvariant.PhoneSignUpUrl());
		data.getHttpArgs().add(new HttpArg("phonenumber", phoneNumber));
		data.getHttpArgs().add(new HttpArg("code", code));
		data.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_PHONE_REGISTER, back);
	}

	/**
	 * Sends the goods key with the device region and language, so the reply can depend on locale.
	 */
	public void doRequestGetPayChannel(String goodsKey,RequestDataCallBack back) {

		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
		HttpRequestData data = new HttpRequestData(UrlInvariant.GetPayMethods());
		data.getHttpArgs().add(new HttpArg("goodskey", goodsKey));
		data.getHttpArgs().add(new HttpArg("Region", deviceInfo.Region));
		data.getHttpArgs().add(new HttpArg("language", deviceInfo.Language));
		data.getHttpArgs().add(
				new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo()
				.getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_PAY_CHANNEL, back);
	}

	/**
	 * Sends only the token, under REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST.
	 */
	public void doRequestGetPaySuccessProductList(RequestDataCallBack back) {


		HttpRequestData data = new HttpRequestData(
				UrlInvariant.UpdateAssetsUrl());
		data.getHttpArgs().add(new HttpArg("token",  MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo()
				.getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST, back);
	}

	/**
	 * The only method that takes a RequestJsonDataCallBack, so its reply is parsed as JSON and
	 * arrives with arg2 = 1. The callback comes first in its parameter list, unlike the other
	 * methods.
	 */
	public void doRequestGetPayIsSuccess(RequestJsonDataCallBack back, String orderid) {

		// The order id is added as a path segment, not as a query argument. For example, an id of
		// 42 gives the status URL followed by "/42", appended as given.
		String outUrl = UrlInvariant.GetOrderStatus()+"/"+orderid;
		HttpRequestData data = new HttpRequestData(outUrl);
		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());

		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS, back);
	}

	/**
	 * Sends the asset id and the token under REQUEST_TYPE_ASSET_USE.
	 */
	public void doRequestAssetUse(String assetId,RequestDataCallBack back) {


		HttpRequestData data = new HttpRequestData(UrlInvariant.UseAssetUrl());
		data.getHttpArgs().add(new HttpArg("assetId", assetId));
		data.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_ASSET_USE, back);
	}


	/**
	 * Sends the third-party tag and open id with the token. The reply arrives as an Element under
	 * REQUEST_TYPE_GET_THIRDPARTY_LOGIN.
	 */
	public void doRequestThirdpartyLogin(String tag, String openId,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(UrlInvariant.ThirdLoginUrl());
		data.getHttpArgs().add(new HttpArg("tag", tag));
		data.getHttpArgs().add(new HttpArg("open_id", openId));
		data.getHttpArgs().add(new HttpArg("token",MGSdkPlatform.getInstance().getAppInfo().getToken()));
		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_THIRDPARTY_LOGIN, back);
	}

	/**
	 * Goes through requestHoliday rather than request, so no Message is posted and back is not
	 * called.
	 */
	public void doRequestHoliday(RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(UrlInvariant.HolidayUrl());
		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.requestHoliday("GET", maps, data.CreateUri().toString());
	}


	/**
	 * Checks with the server whether the current account is subject to the anti-addiction rules,
	 * unless the platform switch is off.
	 */
	public void doRequestIfAnti(RequestDataCallBack back) {

		// When the platform switch is 0, no request is made: a message with arg1 = 0 is sent
		// straight to the application's antiAdditionHandler and back is never called.
		if (MGSdkPlatform.getInstance().AntiAddictionOpenAndroid == 0) {
			Message message = Message.obtain();
			message.arg1 = 0;
			UserInfoApplication.getInstance().antiAdditionHandler.sendMessage(message);
			return;
		}

		HttpRequestData data = new HttpRequestData(UrlInvariant.IsAntiUrl());
		data.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_IFANTI, back);
	}


	/**
	 * Sends the card type, card id and real name with the token. The reply arrives as an Element
	 * under REQUEST_TYPE_GET_ANTIADDITION.
	 */
	public void doRequestAnti(final String cardType2, final String cardId,
							  final String realName,RequestDataCallBack back) {

		HttpRequestData data = new HttpRequestData(
				UrlInvariant.AntiAdditionUrl());
		data.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
		data.getHttpArgs().add(new HttpArg("card_type2", cardType2));
		data.getHttpArgs().add(new HttpArg("card_id", cardId));
		data.getHttpArgs().add(new HttpArg("real_name", realName));

		Map<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		this.request("GET", maps, data.CreateUri().toString(), null,
				REQUEST_TYPE_GET_ANTIADDITION, back);
	}

	/**
	 * Runs one HTTP exchange off the calling thread and always reports through send. The callback
	 * type t decides how the reply is parsed: XML for RequestDataCallBack, JSON for anything else.
	 */
	public <T> void request(final String httpMethod,
							final Map<String, String> headers, final String httpUrl, final byte[] postData,
							final int requestCode, final T t) {

		// Each call starts its own thread, so replies can arrive in any order. The request code in
		// arg1 is what ties a reply to its request.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection httpURLConnection = null;
				BufferedReader bufferedReader = null;
				try {

					httpURLConnection = (HttpURLConnection) new URL(httpUrl)
							.openConnection();
					httpURLConnection.setRequestMethod(httpMethod);
					httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);
					httpURLConnection.setReadTimeout(READ_TIMEOUT);
					httpURLConnection.setUseCaches(false);
					// Output is enabled only for non-GET methods, since a GET carries no body.
					httpURLConnection.setDoOutput(!"GET".equals(httpMethod));
					httpURLConnection.setDoInput(true);
					setHeaders(httpURLConnection, headers);
					httpURLConnection.connect();

					// Under HttpURLConnection, getInputStream throws for 4xx and 5xx statuses.
					// Those replies therefore end in the catch block as REQUEST_NETWORK, not in
					// the non-200 branch below.
					int responseCode = httpURLConnection.getResponseCode();
					InputStream inputStream = httpURLConnection
							.getInputStream();

					bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream, "utf-8"));
					String line = null;
					StringBuilder stringBuilder = new StringBuilder();
					// readLine drops line breaks, so a multi-line reply is joined into one string
					// before it is logged and parsed.
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}
					inputStream.close();

					final String json = stringBuilder.toString();

					LogUtil.d(TAG, "请求：" + httpUrl, false);
					LogUtil.d(TAG, "响应：" + json, false);

					LogUtil.WriteDebug("请求：" + httpUrl);
					LogUtil.WriteDebug("响应：" + httpUrl + ":" + "\n" + json);

					// Message.obtain reuses pooled messages. arg1 is set first because every
					// branch below reports the same request code.
					Message msg = Message.obtain();
					msg.arg1 = requestCode;

					// Only status 200 is parsed. Any other status that still returned a readable
					// body goes to the else branch with ResponseStatusCode and the status number.
					if (responseCode == HttpURLConnection.HTTP_OK) {

						if (t instanceof RequestDataCallBack) {
							// One reply at a time: the parser keeps the parsed root in one shared field.
							synchronized (HttpXmlRequest.getInstance()) {
								if (HttpXmlRequest.getInstance().OnHttpResponseHandler(
										json)) {
									// If the parser reports success but leaves root null, or fails
									// without setting asyncError, no message is sent and the
									// callback is not called for this request.
									if (HttpXmlRequest.getInstance().root != null) {
										msg.what = REQUEST_SUCCESS;
										msg.obj = HttpXmlRequest.getInstance().root;
										msg.arg2 = 0;
										send(msg, t);
									}
								} else {
									if (HttpXmlRequest.getInstance().asyncError != null) {
										AsyncError asyncError = HttpXmlRequest
												.getInstance().asyncError;
										msg.what = REQUEST_FAILED;
										msg.obj = asyncError;
										msg.arg2 = 0;
										send(msg, t);
									}

								}
							}
						} else {
							// The JSON path: the whole body must be one JSON object, and arg2 = 1
							// sends the handler to requestJsonDataCallBack.
							try {
								JSONObject jsonObject = new JSONObject(json);
								msg.what = REQUEST_SUCCESS;
								msg.obj = jsonObject;
								msg.arg2 = 1;
								send(msg, t);
							} catch (JSONException e) {
								e.printStackTrace();
								AsyncError asyncError = new AsyncError(AndroidUtil.getString(
										R.string.error_message_http_response_exception, responseCode + "", httpUrl, e));
								msg.what = REQUEST_FAILED;
								msg.obj = asyncError;
								msg.arg2 = 1;
								send(msg, t);
							}

						}

					} else {
						// arg2 follows the callback type here too, so the handler calls the same
						// kind of callback that a success would have reached.
						msg.what = REQUEST_FAILED;
						msg.obj = new AsyncError(AndroidUtil.getString(R.string.error_message_http_response_exception,
								responseCode + "", httpUrl, ""), AsyncError.ErrorType.ResponseStatusCode, responseCode);
						msg.arg2 = t instanceof RequestDataCallBack ? 0 : 1;
						send(msg, t);
					}

				} catch (Exception e) {
					e.printStackTrace();

					// Connection, timeout and I/O failures end here with error code -1 and outcome
					// REQUEST_NETWORK. The message text uses the exception's cause, not the
					// exception itself.
					AsyncError asyncError = new AsyncError(
							AndroidUtil
									.getString(
											R.string.error_message_http_response_exception,
											-1 + "", httpUrl, (Exception) e.getCause()));
					asyncError.setErrorCode(-1);

					Message msg = Message.obtain();
					msg.arg1 = requestCode;
					msg.what = REQUEST_NETWORK;
					msg.obj = asyncError;
					msg.arg2 = t instanceof RequestDataCallBack ? 0 : 1;
					send(msg, t);
				} finally {
					// Runs on every path: the reader is closed and the connection released, even
					// after a failure.
					try {
						if (bufferedReader != null) {
							bufferedReader.close();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
			}

		}).start();
	}


	/**
	 * A simpler GET with a 5 s connect timeout and no read timeout. It reads the body with the
	 * platform default charset and pulls out data.holidays_flag.
	 */
	protected void requestHoliday(final String httpMethod,
								  final Map<String, String> headers,
								  final String httpUrl) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(httpUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(5 * 1000);
					// Any other status is skipped without a report, and the connection is then
					// closed.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = connection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuffer buffer = new StringBuffer();
						String line = "";
						while ((line = reader.readLine()) != null) {
							buffer.append(line);
						}
						reader.close();
						LogUtil.i("test", "doInBackground: " + buffer.toString());

						try {
							// The flag is written only to standard output. A missing data object
							// or holidays_flag is caught as a JSONException and printed.
							JSONObject jsonObject = new JSONObject(buffer.toString());
							JSONObject dataObject = jsonObject.getJSONObject("data");
							String holidaysFlag = dataObject.getString("holidays_flag");
							System.out.println(holidaysFlag);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					connection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/** Hands a reply to the callback of the request that it answers, not to the one asked last. */
	private void send(final Message msg, final Object callBack) {
		// Posting moves delivery onto the handler's Looper thread. Because the callback field is
		// set and dispatchMessage runs within the same Runnable on that thread, no other reply can
		// change the field between the two steps.
		myMessageHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only the field that matches the callback's type changes. The other field keeps
				// whatever it held from an earlier reply.
				if (callBack instanceof RequestDataCallBack) {
					requestDataCallBack = (RequestDataCallBack) callBack;
				}
				if (callBack instanceof RequestJsonDataCallBack) {
					requestJsonDataCallBack = (RequestJsonDataCallBack) callBack;
				}
				myMessageHandler.dispatchMessage(msg);
			}
		});
	}

	/**
	 * Copies each header into a request property, in map order; a null map adds none. This has to
	 * happen before connect, which request does.
	 */
	static void setHeaders(HttpURLConnection connection,
						   Map<String, String> headers) {
		if (headers != null)
			for (Map.Entry<String, String> entry : headers.entrySet())
				connection.setRequestProperty(entry.getKey(), entry.getValue());
	}

	/**
	 * Callback for the XML replies: element is set only when resultCode is REQUEST_SUCCESS, and
	 * error is set otherwise.
	 */
	public interface RequestDataCallBack {
		void onRequestResult(int requestCode, int resultCode,
							 Element element, AsyncError error);
	}

	/**
	 * Callback for the JSON replies, used with the same REQUEST_* result codes and the same null
	 * rules as RequestDataCallBack.
	 */
	public interface RequestJsonDataCallBack {
		void onRequestResult(int requestCode, int resultCode,
							 JSONObject jsonObject, AsyncError error);
	}

	/**
	 * Handler(Callback) binds to the Looper of the thread that builds this instance. All callbacks
	 * run on that thread, usually the main one.
	 */
	private Handler myMessageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// arg1 is echoed back to the callback unchanged, and arg2 picks the callback field: 0
			// means the Element callback, 1 means the JSON callback.
			int requestCode = msg.arg1;
			int resCode = msg.arg2;//0表示xml1表示json
			switch (msg.what) {
				// msg.obj holds an Element when arg2 is 0 and a JSONObject when it is 1, matching
				// the casts below.
				case REQUEST_SUCCESS:

					if(resCode == 0){
						Element resElement = (Element) msg.obj;
						requestDataCallBack.onRequestResult(requestCode,
								REQUEST_SUCCESS, resElement, null);
					}

					if(resCode == 1){
						JSONObject resJson = (JSONObject) msg.obj;
						requestJsonDataCallBack.onRequestResult(requestCode,
								REQUEST_SUCCESS, resJson, null);
					}

					break;
				case REQUEST_NETWORK:

					if(resCode == 0){
						AsyncError asyncError = (AsyncError) msg.obj;
						requestDataCallBack.onRequestResult(requestCode,
								REQUEST_NETWORK, null, asyncError);
					}

					if(resCode == 1){
						AsyncError asyncError = (AsyncError) msg.obj;
						requestJsonDataCallBack.onRequestResult(requestCode,
								REQUEST_NETWORK, null, asyncError);
					}

					break;
				// Each branch ends in its own break. If arg2 is neither 0 nor 1, control falls
				// through to default and nothing is called.
				case REQUEST_FAILED:
					if(resCode == 0){
						AsyncError asyncError = (AsyncError) msg.obj;
						requestDataCallBack.onRequestResult(requestCode,
								REQUEST_FAILED, null, asyncError);
						break;
					}

					if(resCode == 1){
						AsyncError asyncError = (AsyncError) msg.obj;
						requestJsonDataCallBack.onRequestResult(requestCode,
								REQUEST_FAILED, null, asyncError);
						break;
					}

				// Returning false lets Handler also run its own handleMessage, which does nothing
				// here.
				default:
					break;
			}

			return false;
		}
	});

}
