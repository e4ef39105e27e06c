/*
 * Registration dialog that checks the account and password the user types, then chains server
 * requests through one shared callback. It first asks whether registration is allowed (type 7),
 * then registers (type 6). After that the session is stored in UserInfoApplication and an
 * anti-addiction request finishes the flow through loginHandler. The same callback serves the
 * visitor-account request (type 8), which opens VisitorLoginDialog via ClickHandler. Third-party
 * login icons are rebuilt from the app info's ThirdLogin list and dispatched by their tag in
 * onThirdLoginClick, and the dialog that opened this one is kept so the back button can show it
 * again.
 */
package com.mg.usercentersdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mg.usercentersdk.platform.model.ThirdLogin;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.thirdparty.FacebookLogin;
import com.mg.usercentersdk.thirdparty.GoogleLogin;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.mg.usercentersdk.util.CharsWatcher;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.android.IPredicate;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * 游戏帐号注册窗口
 * 
 * 
 */
public class AccountRegisterDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * Log tag shared by the LogUtil and Log calls below.
	 */
	private String TAG = "MGAndroidSDK";
	/**
	 * Filled from the edit texts on each quick-register click; mPassword is also the string
	 * ValidatePasswordChar tests with Utils.isChinese.
	 */
	private String mUsername = "";
	private String mPassword = "";
	private Button mAccountLoginButton;
	private Button mVisitorLoginButton;
	private Button mQuickRegister;
	private EditText mUserid;
	private EditText mUserPassword;
	private ProgressBar mProgressBar;
	private CheckBox mCheckBox;
	private ImageButton backButton;
	/**
	 * Same object as mActivity when the activity is a WrapperActivity; otherwise the failed cast
	 * in the constructor leaves it null.
	 */
	private WrapperActivity mWrapperActivity;
	private Activity mActivity;
	private HyperLinkTextView agreement;
	private LinearLayout dividingLine;
	private LinearLayout gridOtherSignIn;

	/**
	 * Must be true before quick registration goes on; only the check box listener changes it.
	 */
	private boolean mRegulationChecked = false;
	/**
	 * Dialog that opened this one; it is reshown on back and dismissed in the anti-addiction
	 * branch of loginHandler.
	 */
	private Dialog mLastDialog;
	/**
	 * Holds the latest toast; each new message replaces the reference without cancelling the
	 * earlier toast.
	 */
	private Toast toast;
	private TextView mg_sdk_version;

	public AccountRegisterDialog(Activity activity) {
		super(activity, ResourceManager.mg_sdk_dialog_style);
		// A ClassCastException is swallowed here, so construction succeeds with any Activity.
		try {
			mWrapperActivity = (WrapperActivity) activity;
		} catch (Exception e) {

		}
		mActivity = activity;
	}

	/**
	 * Used when another dialog opens this one: that dialog is hidden at once and kept in
	 * mLastDialog so the back button can bring it back.
	 */
	public AccountRegisterDialog(Activity activity, Dialog dialog) {
		super(activity, ResourceManager.mg_sdk_dialog_style);
		mLastDialog = dialog;
		dialog.dismiss();
		try {
			mWrapperActivity = (WrapperActivity) activity;
		} catch (Exception e) {

		}
		mActivity = activity;
	}

	/**
	 * Inflates the layout, binds views by tag and wires listeners; the privacy text and the
	 * third-party row are filled last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Touches outside do not close the dialog; together with onKeyDown below, the back button
		// view is the way to leave.
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater mLayoutInflater = this.getLayoutInflater();
		View view = mLayoutInflater.inflate(
				ResourceManager.mg_sdk_register_dialog_xml, null);
		// Portrait uses the standard dialog width resource, any other orientation the wider one;
		// height always wraps content.
		if (UserInfoApplication.getInstance().getmScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ResourceManager.mg_sdk_dialog_layout_width,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			setContentView(view, layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ResourceManager.mg_sdk_hint_dialog_layout_width_orientation,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			setContentView(view, layoutParams);
		}

		// Views are found by tag on the inflated layout, so these tags must match the ones
		// compared in onClick.
		mg_sdk_version = view.findViewWithTag("mg_sdk_version");
		mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());

		mUserid = view.findViewWithTag("mg_sdk_login_dialog_userid_edittext");
		mUserid.addTextChangedListener(new CharsWatcher(mUserid));
		mUserPassword = view.findViewWithTag("mg_sdk_login_dialog_password_edittext");
		mUserPassword.addTextChangedListener(new CharsWatcher(mUserPassword));
		// Resets the font, since a password input type can switch an EditText to a monospace face.
		mUserPassword.setTypeface(Typeface.DEFAULT);
		mProgressBar = view.findViewWithTag("mg_sdk_overseas_register_progressbar");
		mProgressBar.setVisibility(View.INVISIBLE);
		mQuickRegister = view.findViewWithTag("mg_sdk_quick_register_button");
		backButton = view.findViewWithTag("mg_sdk_btn_back");
		mCheckBox = view.findViewWithTag("mg_sdk_check_item");
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Toggles rather than reading isChecked: starting from false, an odd number of
				// changes allows registration and an even number blocks it.
				mRegulationChecked = !mRegulationChecked;
			}
		});
         // Looked up by id through the dialog rather than by tag, which only works after
         // setContentView above.
         agreement = findViewById(R.id.agreement);

		mQuickRegister.setOnClickListener(this);
		backButton.setOnClickListener(this);

		mUserid.requestFocus();
		// Clears only the account field; the password is left as typed.
		View view_delete_text = view.findViewWithTag("mg_sdk_delete_content_text");
		view_delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserid.setText("");
            }
        });
		mVisitorLoginButton = view.findViewWithTag("mg_sdk_visitor_login_button");
		mVisitorLoginButton.setOnClickListener(this);
		mAccountLoginButton = view.findViewWithTag("mg_sdk_account_login_button");
		mAccountLoginButton.setOnClickListener(this);

        dividingLine = view.findViewWithTag("mg_sdk_third_party_dividing_line");
        gridOtherSignIn = view.findViewWithTag("mg_sdk_login_thirdViewLayout");

		// Both must run after the views above are bound, since they write into agreement,
		// gridOtherSignIn and dividingLine.
		onPrivacyUrlUpdated();
        initThridView();
	}

	/**
	 * Public so it can run again when the privacy URL changes; the work is posted to the UI thread
	 * because it touches a view, and the URL is read when the Runnable runs, not when this is
	 * called.
	 */
	public void onPrivacyUrlUpdated(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String profile = MGSdkPlatform.getInstance().getAppInfo().getPrivacyUrl();
                // The privacy URL is substituted into the format string, and the result goes
                // through setHtmlText rather than setText.
                String agreementAndPrivacyTxt = mActivity.getResources().getString(R.string.login_view_user_agreement_and_privacy_policy, profile);
                agreement.setHtmlText(agreementAndPrivacyTxt);

            }
        });
    }

    /**
     * Rebuilds the third-party icon row; only ImageView children are removed first, so a repeated
     * call replaces the old icons instead of adding duplicates.
     */
    public void initThridView() {

        AndroidUtil.removeChildren(gridOtherSignIn, new IPredicate<View>() {
            @Override
            public boolean test(View view) {
                return view instanceof ImageView;
            }
        }, false);

        // Read on every call, so the icons follow the app info as it is now.
        ArrayList<ThirdLogin> lst = MGSdkPlatform.getInstance().getAppInfo().getLstThirdLogin();
        final int nSize = lst.size();

        // An empty list hides both the row and its dividing line; any entry shows both.
        if (nSize > 0) {
            gridOtherSignIn.setVisibility(View.VISIBLE);
            dividingLine.setVisibility(View.VISIBLE);
        } else {
            gridOtherSignIn.setVisibility(View.GONE);
            dividingLine.setVisibility(View.GONE);
        }
        for (int i = 0; i < nSize; i++) {
            final ThirdLogin login = lst.get(i);
            final ImageView image = new ImageView(getContext());
            // Copies the row's params only to get a FrameLayout.LayoutParams, then overrides size
            // and gravity; the margins of 20 are in pixels.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(gridOtherSignIn.getLayoutParams());
            lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.setMarginStart(20);
            lp.setMarginEnd(20);
            image.setLayoutParams(lp);
            // The login id becomes the view tag that onThirdLoginClick casts to String and parses,
            // so it must follow that method's format.
            image.setTag(login.getId());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onThirdLoginClick(image);
                }
            });
            login.getIconLoader().attachBitmapTo(image);
            gridOtherSignIn.addView(image);
        }

    }

    /**
     * Parses the clicked icon's tag and starts the matching login. Example: tag "QQ" gives typeId
     * QQ; tag "QQ_12.5X30.25" gives typeId QQ, longitude 12.5, latitude 30.25. Two or more
     * underscores, or a second part without exactly one X, return with nothing started; a
     * non-numeric coordinate throws NumberFormatException.
     */
    public void onThirdLoginClick(final ImageView image) {
        String id = (String) image.getTag();
        String typeId = "";
        double longitude = 0.0;
        double latitude = 0.0;

        // 标签格式: 类型 或 类型_经度X纬度
        String[] typeLongitudeLatitude = id.split("_");
        if (typeLongitudeLatitude.length == 1) {
            typeId = typeLongitudeLatitude[0];
        } else if (typeLongitudeLatitude.length == 2) {
            typeId = typeLongitudeLatitude[0];
            String longitudeLatitude = typeLongitudeLatitude[1];

            String[] longitudeLatitudeArr = longitudeLatitude.split("X");

            if (longitudeLatitudeArr.length == 2) {
                longitude = Double.parseDouble(longitudeLatitudeArr[0]);
                latitude = Double.parseDouble(longitudeLatitudeArr[1]);
            } else {
                return;
            }
        } else {
            return;
        }

        // Type ids are compared case-sensitively; an id matching no branch does nothing.
        if (typeId.equals("ZhiJi")) {

        } else if (typeId.equals("QQ")) {
            QQLogin.getInstance().login();
        } else if (typeId.equals("WeiXin")) {
            WeiXinLogin.getInstance().login();
        } else if (typeId.equals("FaceBook")) {
            String permissions[] = {"public_profile", "user_friends"};
            FacebookLogin.getInstance().login(permissions);
        } else if (typeId.equals("Google")) {
			LogUtil.d(TAG, "点击google登录");
			// Boolean.valueOf is true only for the text true in any case, so a missing preference
			// counts as never logged out; after a logout the old sign-in is cleared before logging
			// in again.
			boolean hasLogoutBefore = Boolean.valueOf(MGSDKAccountStore.getPreference(mWrapperActivity, "com.mg.logout"));
			Log.d(TAG, "hasLogoutBefore===" + hasLogoutBefore);
			if (!hasLogoutBefore) {
				GoogleLogin.getInstance().login();
			} else {
				GoogleLogin.getInstance().logout();
				GoogleLogin.getInstance().login();
			}
        } else if (typeId.equals("Phone")) {
			BindEmailDialog bindEmailDialog = new BindEmailDialog(mWrapperActivity, this);
			bindEmailDialog.bindType=2;
			bindEmailDialog.show();
        }
    }

	/**
	 * Registered as UserInfoApplication.antiAdditionHandler in the type 6 branch, and built with
	 * the no-argument constructor, so it runs on the looper of the thread that creates the dialog.
	 * arg1 0 or 1 shows the success toast and hands the stored callback JSON to the login
	 * listener; 2 opens the anti-addiction dialog and closes the previous dialog. Every arg1 then
	 * dismisses this dialog and finishes the wrapper activity.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.arg1 == 0 || msg.arg1 == 1) {
				toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_register_success), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
				toast.show();

				if (UserInfoApplication.getInstance().getLoginListener() != null) {
					UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
				}
			} else if (msg.arg1 == 2) {
				MGSdkPlatform.getInstance().antiAdditionDialog(mWrapperActivity);
				if (mLastDialog != null) {
					mLastDialog.dismiss();
				}
			}
			dismiss();
			mWrapperActivity.finish();
		}
	};
	/**
	 * Lets the type 8 reply open VisitorLoginDialog; arg1 0 is the only value handled, and others
	 * are ignored.
	 */
	private Handler ClickHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 0) {
				VisitorLoginDialog dialog = new VisitorLoginDialog(mWrapperActivity, AccountRegisterDialog.this);
				dialog.show();
			}
		}

	};
	/**
	 * Shared by the allow-register, register and visitor-account requests; type tells which one
	 * answered. The loading dialog is hidden on every result, and the type 7 branch shows it again
	 * before its follow-up request.
	 */
	HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {

		@Override
		public void onRequestResult(int type, int resultCode, Element element,
				AsyncError error) {
			WrapperActivity.getInstance().hideLoadingDialog();
			// A non-zero resultCode skips parsing and goes to the AsyncError branch below.
			if (resultCode == HttpRequest.REQUEST_SUCCESS) {
				AsyncResult asyncResult = null;
				switch (type) {
					case HttpRequest.REQUEST_TYPE_ALLOW_REGISTER: // 是否允许注册
						asyncResult = XmlParser.ParseAllowRegister(element);
						// On success, registration starts at once with the credentials onClick
						// saved, reusing this same callback for the reply.
						if (asyncResult.getIsCompleted()) {
							WrapperActivity.getInstance().showLoadingDialog();
							HttpRequest.getInstance().doRequestRegister(UserInfoApplication.getInstance().getAccountId(),
									UserInfoApplication.getInstance().getPassword(), requestDataCallBack);
						} else {
							LogUtil.w(TAG, "不允许游客注册", false);
						}
						break;
					case HttpRequest.REQUEST_TYPE_GET_VISITOR_ACCOUNT: // 获取游客账户
						asyncResult = XmlParser.ParseNewAccount(element);
						// On success only a message is posted, so the visitor dialog is opened
						// from ClickHandler rather than from inside this callback.
						if (asyncResult.getIsCompleted()) {
							LogUtil.i(TAG, "获取游客账户完成", false);
							Message msg = Message.obtain();
							msg.arg1 = 0;
							ClickHandler.sendMessage(msg);
						}

						break;
					case HttpRequest.REQUEST_TYPE_REGISTER: // 帐号注册

						asyncResult = XmlParser.ParseUserInfo(element);
						// Builds the callback JSON, e.g. {"userId":…, "token":…, "userName":…},
						// from the platform's current user and stores it with the login state;
						// loginHandler later passes that JSON to the login listener.
						if (asyncResult.getIsCompleted()) {
							UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
							String userid = userInfo.getId();
							String usertoken = userInfo.getToken();
							String loginName = userInfo.getAccount();
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("userId", userid);
								jsonObject.put("token", usertoken);
								jsonObject.put("userName",loginName);

							} catch (JSONException e) {
								e.printStackTrace();
							}

							LogUtil.i(TAG, "Login success");
							UserInfoApplication.getInstance().setUserID(userid);
							UserInfoApplication.getInstance().setUserToken(usertoken);
							UserInfoApplication.getInstance().setUserLoginName(loginName);
							UserInfoApplication.getInstance().setmCallBackData(jsonObject.toString());
							UserInfoApplication.getInstance().setLogin(true);
							UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
							// Set before doRequestIfAnti is issued.
							UserInfoApplication.getInstance().antiAdditionHandler = loginHandler;

							HttpRequest.getInstance().doRequestIfAnti(CommonAntiAddition.requestDataCallBackIfAnti);
						}
						break;
				}

				// Any unsuccessful parse, including a refused registration, ends here: the
				// parser's error is kept as the callback message and shown as a toast.
				if (!asyncResult.getIsCompleted()) {
					Log.d(TAG, "onRequestResult: " + asyncResult.getErrorInfo());
					UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
					toast = Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
					toast.show();
				}

			} else {
				// Request failure: the message comes from the AsyncError, not from a parsed reply.
				AsyncResult asyncResult = new AsyncResult(error);
				Log.d(TAG, "onRequestResult: " + asyncResult.getErrorInfo());
				UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
				toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	@Override
	public void onClick(View v) {

		// Tags are tested with separate ifs rather than else-if; they are distinct strings, so at
		// most one branch runs per click.
		if (v.getTag().equals("mg_sdk_btn_back")) {
			// Back reshows the dialog that opened this one, if any, then closes this one.
			if (mLastDialog != null) {
				mLastDialog.show();
			}
			AccountRegisterDialog.this.dismiss();
		}
		if (v.getTag().equals("mg_sdk_quick_register_button")) {

			mUsername = mUserid.getText().toString();
			mPassword = mUserPassword.getText().toString();
			// Checks run in order: terms accepted, both fields filled, account rules, password
			// rules, network; the first failure shows a toast and stops.
			if (!mRegulationChecked) {
				toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_observe_term),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0,
						0);
				toast.show();
				return;
			}

			if (StringUtil.isNullOrEmpty(mUsername)
					|| StringUtil.isNullOrEmpty(mPassword)) {
				toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_username_password_no_null),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

            if (!ValidateAccountChar(mUsername)) {
                return;
            }

            if (!ValidatePasswordChar(mPassword)) {
                return;
            }

			Log.d(TAG, "网络连接状态===" + Utils.isNetworkAvailable(mActivity));
			if (!Utils.isNetworkAvailable(mActivity)) {
				toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_network_hint),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Credentials are stored here because the type 7 branch of requestDataCallBack reads
			// them from UserInfoApplication to send the register request.
			UserInfoApplication.getInstance().setAccountId(mUserid.getText().toString());
			UserInfoApplication.getInstance().setPassword(mUserPassword.getText().toString());
			WrapperActivity.getInstance().showLoadingDialog();
			// Only asks whether registration is allowed; registration itself starts from
			// requestDataCallBack.
			HttpRequest.getInstance().doRequestAllowRegister(requestDataCallBack);
		}
		if (v.getTag().equals("mg_sdk_visitor_login_button")) {
			// The visitor account is fetched first; its type 8 reply is what opens
			// VisitorLoginDialog.
			WrapperActivity.getInstance().showLoadingDialog();
			HttpRequest.getInstance().doRequestGetVisitorAccount(requestDataCallBack);

		}
		if (v.getTag().equals("mg_sdk_account_login_button")) {
			// Passes this dialog to LoginDialog as the one it came from.
			LoginDialog dialog = new LoginDialog(mWrapperActivity, AccountRegisterDialog.this);
			dialog.show();
		}
	}

    /**
     * Account must be 6 to 30 characters inclusive, so "abc12" (5) fails and a 30-character name
     * passes the length test; it must then satisfy StringUtil.checkUserName. Each failure shows
     * its own toast and returns false.
     */
    private boolean ValidateAccountChar(String cs) {
        int len = cs.length();
        if (len < 6 || len > 30) {
            toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_view_sign_up_account_len_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        if (!StringUtil.checkUserName(cs)) {
            toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_view_sign_up_user_name_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Same 6 to 30 inclusive length rule, then checkPassword must pass and Utils.isChinese must be
     * false; each failure shows its own toast.
     */
    private boolean ValidatePasswordChar(String cs) {
        int len = cs.length();

        if (len < 6 || len > 30) {
            toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_view_sign_up_password_length_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        // isChinese tests the field mPassword, not cs; onClick passes mPassword, so both are the
        // same string.
        if (!StringUtil.checkPassword(cs) || Utils.isChinese(mPassword)){
            toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_view_sign_up_password_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        return true;
    }

    /**
     * Returns false without calling super, so Dialog's default key handling, including its
     * back-key cancel, does not run; only the back button view in onClick closes the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
