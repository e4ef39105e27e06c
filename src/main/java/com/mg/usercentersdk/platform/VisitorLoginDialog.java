/*
 * Dialog for visitor sign-up and login with an account and password, which only goes ahead once
 * the agreement box is ticked. The login button checks the input and the network, stores the
 * credentials in UserInfoApplication, then asks the server whether visitor registration is
 * allowed. The shared requestDataCallBack chains that answer into a register request. On success
 * it stores the user id, token, name and callback JSON, and starts an anti-addiction check whose
 * result comes back through visitorLoginHandler. That handler reports success or opens the
 * anti-addiction dialog, then dismisses this dialog and finishes the wrapper activity. The two
 * back buttons go through ClickHandler, which either re-shows the previous dialog or opens the
 * registration dialog.
 */
package com.mg.usercentersdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * 游客登录对话框
 */
public class VisitorLoginDialog extends Dialog implements View.OnClickListener {
	/** 游客登录Button */
	private Button mVisitorLogin;
	/** 返回Button */
	private Button mBack;
	/** 返回ImageButton*/
	private ImageButton backButton;
	/** 当前Activity */
	private Activity mActivity;
	/**
	 * Set only when the activity passed in is a WrapperActivity; otherwise the cast exception is
	 * swallowed and this stays null. ClickHandler, onPrivacyUrlUpdated and the login handlers use
	 * it without a null check.
	 */
	private WrapperActivity mWrapperActivity;
	/** 版本号 */
	private TextView mg_sdk_version;
	/** 游客登录进度条 */
	private ProgressBar mProgressBar;
	/** 用户名编辑框 */
	private EditText mUserid;
	/** 密码编辑框 */
	private EditText mUserPassword;
	private String TAG = "MGAndroidSDK";
	/** 用户名 */
	private String mUsername = "";
	/** 密码 */
	private String mPassword = "";
	/** 上一个Dialog */
	private Dialog mLastDialog;
	/** 是否同意用户协议 */
	private boolean mRegulationChecked = false;
	/** 复选框Checkbox */
	private CheckBox mCheckBox;
	/** 协议文字 */
	private HyperLinkTextView agreement;
	/**
	 * Routes back-button clicks by arg1. With 0 it re-shows the previous dialog, if there is one.
	 * With 1 it opens AccountRegisterDialog when the network is up. Both paths then dismiss this
	 * dialog.
	 */
	private Handler ClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 0) {
				if (mLastDialog != null) {
					mLastDialog.show();
				}
			} else if (msg.arg1 == 1) {
				boolean networkAvailable = Utils.isNetworkAvailable(mWrapperActivity);
				// Returning here skips the dismiss below, so with no network this dialog stays
				// open behind the toast.
				if (!networkAvailable) {
					String mTip = mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint);
					toast = Toast.makeText(mWrapperActivity, mTip,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				AccountRegisterDialog mAccountRegisterDialog = new AccountRegisterDialog(
						mWrapperActivity);
				mAccountRegisterDialog.show();
			}
			dismiss();
		}
	};

	private Toast toast;

	public VisitorLoginDialog(Activity activity) {
		super(activity, ResourceManager.mg_sdk_dialog_style);
		try {
			mWrapperActivity = (WrapperActivity) activity;
		} catch (Exception e) {
		}
		mActivity = activity;
	}

	/**
	 * The previous dialog is dismissed at once and kept so the back button or back key can show it
	 * again; it must not be null.
	 */
	public VisitorLoginDialog(Activity activity, Dialog dialog) {
		super(activity, ResourceManager.mg_sdk_dialog_style);
		mLastDialog = dialog;
		mLastDialog.dismiss();
		try {
			mWrapperActivity = (WrapperActivity) activity;
		} catch (Exception e) {
		}
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(
				ResourceManager.mg_sdk_visitor_dialog_xml, null);

		// Portrait uses the normal dialog width; any other orientation uses the landscape width
		// resource.
		if (UserInfoApplication.getInstance().getmScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

			RelativeLayout.LayoutParams mRelativeLayoutParams = new RelativeLayout.LayoutParams(
					ResourceManager.mg_sdk_dialog_layout_width, LayoutParams.WRAP_CONTENT);
			setContentView(view, mRelativeLayoutParams);

		} else {

			RelativeLayout.LayoutParams mRelativeLayoutParams = new RelativeLayout.LayoutParams(
					ResourceManager.mg_sdk_hint_dialog_layout_width_orientation, LayoutParams.WRAP_CONTENT);
			setContentView(view, mRelativeLayoutParams);

		}


		mg_sdk_version = view.findViewWithTag("mg_sdk_version");
		mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());

		//visitor Info
		mUserid = view.findViewWithTag("mg_sdk_login_dialog_userid_edittext");
		mUserid.addTextChangedListener(new CharsWatcher(mUserid));
		// Pre-fills the account from stored visitor info only when it is non-empty, leaving the
		// field blank otherwise.
		if (!StringUtil.isNullOrEmpty(MGSdkPlatform.getInstance().getVisitorInfo().getAccount()))
			mUserid.setText(MGSdkPlatform.getInstance().getVisitorInfo().getAccount());

		//visitor Info
		mUserPassword = view.findViewWithTag("mg_sdk_login_dialog_password_edittext");
		mUserPassword.addTextChangedListener(new CharsWatcher(mUserPassword));
		if (!StringUtil.isNullOrEmpty(MGSdkPlatform.getInstance().getVisitorInfo().getPsd()))
			mUserPassword.setText(MGSdkPlatform.getInstance().getVisitorInfo().getPsd());
		mUserPassword.setTypeface(Typeface.DEFAULT);

		mProgressBar = view.findViewWithTag("mg_sdk_visitor_login_progressbar");
		mProgressBar.setVisibility(View.INVISIBLE);

		mVisitorLogin = view.findViewWithTag("mg_sdk_visitor_login_button");
		mBack = view.findViewWithTag("mg_sdk_visitor_back_button");
		backButton = view.findViewWithTag("mg_sdk_btn_back");
		mCheckBox = view.findViewWithTag("mg_sdk_check_item");
		mCheckBox.setOnCheckedChangeListener( new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggles the flag instead of reading isChecked, so it matches the box only while
				// the box starts unchecked, as the false initial value assumes.
				mRegulationChecked = !mRegulationChecked;
			}
		});

		View mDeleteContent = view.findViewWithTag("mg_sdk_delete_content_text");

		mDeleteContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserid.setText("");
			}
		});

		// Looked up by id on the dialog, unlike the other views, which are found by tag on the
		// inflated view.
		agreement = findViewById(R.id.agreement);
		mVisitorLogin.setOnClickListener(this);
		mBack.setOnClickListener(this);
		backButton.setOnClickListener(this);
		mUserid.requestFocus();

		// Run after the agreement view is found, because onPrivacyUrlUpdated writes into it.
		onPrivacyUrlUpdated();

	}

	/**
	 * Formats the app's privacy URL into the agreement string and sets it as HTML text. The work
	 * is posted to the UI thread so callers on other threads can use this method. It needs
	 * onCreate to have run first so that agreement is set.
	 */
	public void onPrivacyUrlUpdated(){
		mWrapperActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String privacyUrl = MGSdkPlatform.getInstance().getAppInfo().getPrivacyUrl();
				String agreementText = mWrapperActivity.getResources().getString(R.string.login_view_user_agreement_and_privacy_policy, privacyUrl);
				agreement.setHtmlText(agreementText);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: agreement ticked, both fields non-empty, account rules, password
		// rules, then network. The first failure shows a centred toast and stops.
		if (v.getTag().equals("mg_sdk_visitor_login_button")) {

			mUsername = mUserid.getText().toString();

			mPassword = mUserPassword.getText().toString();

			if (!mRegulationChecked) {
				toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_observe_term),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			if (StringUtil.isNullOrEmpty(mUsername)
					|| StringUtil.isNullOrEmpty(mPassword)) {
				toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_username_password_no_null),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				return;
			}

			if(!ValidateAccountChar(mUsername))
				return;
			if(!ValidatePasswordChar(mPassword))
				return;

			Log.d(TAG, "网络连接状态===" + Utils.isNetworkAvailable(mActivity));
			if (!Utils.isNetworkAvailable(mActivity)) {
				toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_network_hint),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			// Credentials are stored here because the register request, sent later from the
			// callback, reads them back from UserInfoApplication.
			UserInfoApplication.getInstance().setAccountId(
					mUserid.getText().toString());
			UserInfoApplication.getInstance().setPassword(
					mUserPassword.getText().toString());

			WrapperActivity.getInstance().showLoadingDialog();
			// Starts the chain with the allow-register request; the loading dialog is hidden again
			// when the callback runs.
			HttpRequest.getInstance().doRequestAllowRegister(requestDataCallBack);
		}

		// The login button also reaches this point but matches neither back tag, so no message is
		// sent for it.
		Message msg = Message.obtain();
		if (v.getTag().equals("mg_sdk_btn_back")) {
			msg.arg1 = 0;
			ClickHandler.sendMessage(msg);
		}
		if (v.getTag().equals("mg_sdk_visitor_back_button")) {
			msg.arg1 = 1;
			ClickHandler.sendMessage(msg);
		}
	}

	/**
	 * Length must be 6 to 30 inclusive. For example, 5 characters fails with the length toast,
	 * while 30 passes on to StringUtil.checkUserName.
	 */
	private boolean ValidateAccountChar(String account){

		final int lenMin = 6;
		final int lenMax = 30;

		String toast_hint = "";
		int accountLength = account.length();
		if(accountLength < lenMin ||
				accountLength > lenMax)
		{
			toast_hint = mActivity.getResources().getString(R.string.login_view_sign_up_account_len_error);
			toast = Toast.makeText(mActivity, toast_hint, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}

		if (!StringUtil.checkUserName(account)){
			toast_hint = mActivity.getResources().getString(R.string.login_view_sign_up_user_name_error);
			toast = Toast.makeText(mActivity, toast_hint, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}

		return true;
	}

	/**
	 * Uses the same 6 to 30 inclusive length bounds as the account, then the password character
	 * rules.
	 */
	private boolean ValidatePasswordChar(String password){
		final int lenMin = 6;
		final int lenMax = 30;

		String toast_hint = "";
		int pswLength = password.length();
		if(pswLength < lenMin ||
				pswLength > lenMax)
		{
			toast_hint = mActivity.getResources().getString(R.string.login_view_sign_up_password_length_error);
			toast = Toast.makeText(mActivity, toast_hint, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}

		if (!StringUtil.checkPassword(password) ||
				Utils.isChinese(mPassword)) {
			toast_hint = mActivity.getResources().getString(R.string.login_view_sign_up_password_error);
			toast = Toast.makeText(mActivity, toast_hint, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}

		return true;
	}

	/**
	 * Receives the anti-addiction result through UserInfoApplication.antiAdditionHandler. An arg1
	 * of 0 or 1 shows the success toast and passes the stored callback JSON to the login listener,
	 * if one is set. An arg1 of 2 opens the anti-addiction dialog and closes the previous dialog.
	 * Every value, including others, ends by dismissing this dialog and finishing the wrapper
	 * activity.
	 */
	private Handler visitorLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.arg1 == 0 || msg.arg1 ==1 ){
				toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_login_success),Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				if(UserInfoApplication.getInstance().getLoginListener() != null){
					UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
				}
			}else if(msg.arg1 ==2 ){
				MGSdkPlatform.getInstance().antiAdditionDialog(mWrapperActivity);
				//显示防沉迷对话框后关闭上一个对话框
				if(mLastDialog != null) {
					mLastDialog.dismiss();
				}
			}
			dismiss();
			mWrapperActivity.finish();
		};
	};

	/**
	 * One callback serves both requests, told apart by requestType, and it passes itself to the
	 * register request so that request's answer returns here too.
	 */
	HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
		@Override
		public void onRequestResult(int requestType, int resultCode, Element xmlRoot, AsyncError error) {

			// Hidden first because each request in the chain shows the loading dialog before it is
			// sent.
			WrapperActivity.getInstance().hideLoadingDialog();

			// A transport or server failure stores the error text as the callback message, shows
			// it and stops before any parsing.
			if(resultCode != HttpRequest.REQUEST_SUCCESS) {
				AsyncResult result = new AsyncResult(error);
				Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
				UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
				toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			AsyncResult result = null;

			switch(requestType){
				case HttpRequest.REQUEST_TYPE_ALLOW_REGISTER: // 是否允许游客注册
					result = XmlParser.ParseAllowRegister(xmlRoot);
					// When registration is allowed, the loading dialog is shown again and the
					// register request is sent with the stored credentials. Otherwise only a
					// warning is logged.
					if(result.getIsCompleted()){
						WrapperActivity.getInstance().showLoadingDialog();
						HttpRequest.getInstance().doRequestRegister(UserInfoApplication.getInstance().getAccountId(), UserInfoApplication.getInstance().getPassword(),requestDataCallBack);
					}else {
						LogUtil.w(TAG,"不允许游客注册",false);
					}
					break;
				case HttpRequest.REQUEST_TYPE_REGISTER: // 注册
					result = XmlParser.ParseUserInfo(xmlRoot);
					if(result.getIsCompleted()){
						// The id, token and account are read from the platform's UserInfo after
						// ParseUserInfo, then copied into UserInfoApplication and into the JSON
						// later passed to the login listener.
						UserInfo accountinfo = MGSdkPlatform.getInstance().getUserInfo();
						String userid = accountinfo.getId();
						String token = accountinfo.getToken();
						String account = accountinfo.getAccount();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("userId",userid);
							jsonObject.put("token",token);
							jsonObject.put("userName",account);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						LogUtil.i(TAG, "visitorLogin success");
						UserInfoApplication.getInstance().setUserID(userid);
						UserInfoApplication.getInstance().setUserToken(token);
						UserInfoApplication.getInstance().setUserLoginName(account);
						UserInfoApplication.getInstance().setmCallBackData(jsonObject.toString());
						UserInfoApplication.getInstance().setLogin(true);
						UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_VISITOR);
						// The handler is set before the anti-addiction request so that its result
						// is delivered to visitorLoginHandler.
						UserInfoApplication.getInstance().antiAdditionHandler = visitorLoginHandler;
						HttpRequest.getInstance().doRequestIfAnti(CommonAntiAddition.requestDataCallBackIfAnti);
					}
					break;
				default:
					result = null;
			}

			// Shows the parse error when the parse result for either request is not completed.
			if (!result.getIsCompleted()) {
				Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
				UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
				toast = Toast.makeText(mActivity,UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back-key event, not repeats. It re-shows the previous dialog,
		// dismisses this one and consumes the key; all other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (mLastDialog != null)
				mLastDialog.show();
			dismiss();

			return true;
		}

		return false;
	}

}
