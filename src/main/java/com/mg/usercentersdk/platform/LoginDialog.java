/*
 * Shows the account login dialog: username and password fields, a drop-down of stored accounts,
 * register and visitor buttons, and a row of third-party login icons built from the app info. One
 * onClick routes every button by its view tag. Account and visitor logins go through HttpRequest
 * to requestDataCallBack, which either stores the user in UserInfoApplication and starts the
 * anti-addiction request, or opens VisitorLoginDialog. The anti-addiction outcome reaches
 * loginHandler, which reports success or opens the anti-addiction dialog, then dismisses this
 * dialog and finishes the wrapper activity. mHistoryList is loaded at construction and shared by
 * the adapter, the item clicks and the delete buttons.
 */
package com.mg.usercentersdk.platform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.platform.model.ThirdLogin;
import com.mg.usercentersdk.platform.model.UserBean;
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
import com.mg.usercentersdk.util.store.MGSDKAccountStore;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Acts as its own click listener, so every view registered in onCreate must carry a String tag
 * that onClick compares against.
 */
public class LoginDialog extends Dialog implements android.view.View.OnClickListener{

	private String TAG = "MGAndroidSDK";

	/**
	 * Host activity. It is finished whenever a login completes through loginHandler or the close
	 * button is pressed.
	 */
	private Activity mWrapperActivity;
	/**
	 * Dialog that opened this one; null with the one-argument constructor. loginHandler dismisses
	 * it again when it opens the anti-addiction dialog.
	 */
	private Dialog mLastDialog;
	private Button mRegisterButton;
	private Button mLoginButton;
	private Button mFacebookButton;
	private Button mGoogleLoginButton;
	private Button mvisitorLoginButton;
	private ImageButton mUseridList;
	private ImageButton mclose;
	private ImageButton backButton;
	private ImageButton mDeleteText;
	private CheckBox mPasswordContrl;
	private EditText mUserid;
	private EditText mPassword;
	private HyperLinkTextView forgetPassword;
	private ListView mListView;
	private Toast toast;
	private List<UserBean> mHistoryList;
	/**
	 * Height of the username row, measured on the first layout pass. It stays 0 until then, and
	 * list rows keep their inflated height while it is 0.
	 */
	private int mHeight=0;
	private View mUsernameContainer;
	private LinearLayout gridOtherSignIn;
	private LinearLayout dividingLine;//分割线
	private TextView mg_sdk_version;
	LoginView_ThirdLogin thirdLoginView;

	/**
	 * Loads the stored accounts before onCreate runs, so the drop-down has data as soon as it is
	 * opened.
	 */
	public LoginDialog(Activity mWrapperActivity){
		super(mWrapperActivity, ResourceManager.mg_sdk_dialog_style);
		this.mWrapperActivity = mWrapperActivity;
		setUserList();
	}

	/**
	 * Dismisses lastDialog at once so only this dialog is on screen; lastDialog must not be null
	 * here.
	 */
	public LoginDialog(Activity mWrapperActivity,Dialog lastDialog) {
		super(mWrapperActivity, ResourceManager.mg_sdk_dialog_style);
		this.mLastDialog = lastDialog;
		lastDialog.dismiss();
		this.mWrapperActivity = mWrapperActivity;		
		setUserList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setCanceledOnTouchOutside(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view=getLayoutInflater().inflate(ResourceManager.mg_sdk_login_dialog_xml, null);
		// A stored orientation value of 1 selects mg_sdk_dialog_layout_width; any other value
		// selects the orientation-specific width. The height always wraps its content.
		if(UserInfoApplication.getInstance().getmScreenOrientation()==1)
			setContentView(view, new ActionBar.LayoutParams(ResourceManager.mg_sdk_dialog_layout_width,
					ActionBar.LayoutParams.WRAP_CONTENT));
		else {
			setContentView(view, new ActionBar.LayoutParams(ResourceManager.mg_sdk_hint_dialog_layout_width_orientation,
					ActionBar.LayoutParams.WRAP_CONTENT));
		}

		/*
		 * 版本号
		 */
		mg_sdk_version = view.findViewWithTag("mg_sdk_version");
		mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());

		Log.d(TAG, "版本号：mg_sdk_version==="+view.findViewWithTag("mg_sdk_version").toString());

		mRegisterButton = view.findViewWithTag("mg_sdk_login_dialog_register_button");
		mLoginButton = view.findViewWithTag("mg_sdk_login_dialog_login_button");
		mUserid = view.findViewWithTag("mg_sdk_login_dialog_userid_edittext");
		mUserid.addTextChangedListener(new CharsWatcher(mUserid));
		mUserid.setText("");
		mPassword = view.findViewWithTag("mg_sdk_login_dialog_password_edittext");
		mPassword.addTextChangedListener(new CharsWatcher(mPassword));
		mPassword.setText("");
		// Password input types can switch the field to a monospace face; DEFAULT keeps it matching
		// the username field.
		mPassword.setTypeface(Typeface.DEFAULT);
		mUseridList = view.findViewWithTag("mg_sdk_login_dialog_userlist_imagebutton");
        // The drop-down toggle starts hidden, so the history list only opens if this button is
        // made visible again.
        mUseridList.setVisibility(View.GONE);
		// Found by resource id through the dialog, unlike the other views, which are looked up by
		// tag in the inflated view.
		forgetPassword = findViewById(R.id.forgetPassword);
		mListView = view.findViewWithTag("mg_sdk_login_dialog_userlist_listview");
		mUsernameContainer = view.findViewWithTag("mg_sdk_login_username_container");

		// Sizes the history list to the username row after the first layout: same width, and two
		// rows plus 3 px tall. For a 48 px row this gives 48*2+3 = 99 px. The listener removes
		// itself, so this runs only once.
		mUsernameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = mUsernameContainer.getWidth();
				mHeight = mUsernameContainer.getHeight();

				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
				rp.width= width;
				rp.height=mHeight*2+3;
				mListView.setLayoutParams(rp);
				
				mUsernameContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		mclose = view.findViewWithTag("mg_sdk_modify_login_close");	
		mclose.setVisibility(View.GONE);
		
		backButton = view.findViewWithTag("mg_sdk_btn_back");
		
		mDeleteText = view.findViewWithTag("mg_sdk_delete_content_text");
		mPasswordContrl = view.findViewWithTag("mg_sdk_password_control");
		
		mPasswordContrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked masks the password; unchecked shows it in plain text. The unchecked
				// value is set without TYPE_CLASS_TEXT.
				if(isChecked){
					mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		dividingLine = view.findViewWithTag("mg_sdk_third_party_dividing_line");
		mGoogleLoginButton = view.findViewWithTag("mg_sdk_login_google_button");
		mFacebookButton = view.findViewWithTag("mg_sdk_login_facebook_button");

		mvisitorLoginButton = view.findViewWithTag("mg_sdk_visitor_login_button");

		mRegisterButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mUseridList.setOnClickListener(this);
		mDeleteText.setOnClickListener(this);
		mclose.setOnClickListener(this);
		backButton.setOnClickListener(this);

		mGoogleLoginButton.setOnClickListener(this);
		mFacebookButton.setOnClickListener(this);

		mvisitorLoginButton.setOnClickListener(this);

		// 第三方登录容器
		gridOtherSignIn = view.findViewWithTag("mg_sdk_login_thirdViewLayout");
		// 添加第三方登录布局
		onInitComplete();
		initThridView();
	}

	/**
	 * 初始化后
	 */
	public void onInitComplete() {
		// Builds the forget-password link on the UI thread. It appends "?action=retrieve" to the
		// authentication URI and formats the result into the login_view_forget_password string
		// before setting it as HTML.
		mWrapperActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String authPath = MGSdkPlatform.getInstance().getAppInfo().getAuthenticationUri()+"?action=retrieve";
				String passwordLink = mWrapperActivity.getResources().getString(R.string.login_view_forget_password,authPath);
                forgetPassword.setHtmlText(passwordLink);
			}
		});
	}

	/**
	 * Rebuilds the third-party icon row. Existing ImageView children are removed first, so calling
	 * it again does not duplicate icons. Then one tagged icon is added for each ThirdLogin.
	 */
	public void initThridView() {
		// 登录面板
		AndroidUtil.removeChildren(gridOtherSignIn, new IPredicate<View>() {
			@Override
			public boolean test(View t) {
				if(t instanceof ImageView){
					return true;
				}
				return false;
			}
		}, false);
		List<ThirdLogin> thirdList = MGSdkPlatform.getInstance().getAppInfo().getLstThirdLogin();
		// An empty third-party list hides both the icon container and the dividing line above it.
		if(thirdList.size()>0){
			gridOtherSignIn.setVisibility(View.VISIBLE);
			dividingLine.setVisibility(View.VISIBLE);
		}else {
			gridOtherSignIn.setVisibility(View.GONE);
			dividingLine.setVisibility(View.GONE);
		}
		for(int i=0,size = thirdList.size();i<size;i++){
			ThirdLogin thirdLogin = thirdList.get(i);
			final ImageView image = new ImageView(getContext());
            FrameLayout.LayoutParams vL = new FrameLayout.LayoutParams(gridOtherSignIn.getLayoutParams());
            vL.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            vL.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            vL.gravity = Gravity.LEFT | Gravity.TOP;
            // Margins on LayoutParams are in pixels, so this is 20 px each side regardless of
            // screen density.
            vL.setMarginStart(20);//设置外边查值
			vL.setMarginEnd(20);
            image.setLayoutParams(vL);
			// The id becomes the tag that onThirdLoginClick splits to choose a provider.
			image.setTag(thirdLogin.getId());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onThirdLoginClick(image);
				}
			});
			thirdLogin.getIconLoader().attachBitmapTo(image);
			gridOtherSignIn.addView(image);
		}
		// A new LoginView_ThirdLogin is created on every call.
		thirdLoginView = new LoginView_ThirdLogin(mWrapperActivity);
	}
	/**
	 * The tag must be "Name" or "Name_AxB". For example, "QQ" and "QQ_1.5X2" both resolve to QQ. A
	 * tag with more than one underscore, or a second part that does not split into exactly two
	 * pieces on "X", returns without doing anything. Both pieces must parse as doubles, or
	 * parseDouble throws NumberFormatException.
	 */
	public void onThirdLoginClick(ImageView image) {
		String tTag = (String)image.getTag();
		String idName = "";
		String[] tags = tTag.split("_");
		if(tags.length <1 || tags.length > 2)return;
		if(tags.length ==1){
			idName = tags[0];
		}
		if(tags.length == 2){
			idName = tags[0];
			String point = tags[1];
			String[] points = point.split("X");
			if(points.length !=2)
				return;
			Double.parseDouble(points[0]);
			Double.parseDouble(points[1]);
		}

		// ZhiJi and any name not listed below trigger no login.
		if (idName.equals("ZhiJi")){
		}else if(idName.equals("QQ")){
			QQLogin.getInstance().login();
		}else if(idName.equals("WeiXin")){
			WeiXinLogin.getInstance().login();
		}else if(idName.equals("FaceBook")){
			String[] mPermissions = {"public_profile","user_friends"};
			FacebookLogin.getInstance().login(mPermissions);
		}else if (idName.equals("Google")) {
			LogUtil.d(TAG, "点击google登录");
			// Boolean.valueOf gives true only for the text "true" in any case; a missing
			// preference reads as false. When it is true, a Google logout runs before the login.
			boolean hasLogoutBefore = Boolean.valueOf(MGSDKAccountStore.getPreference(mWrapperActivity, "com.mg.logout"));
			Log.d(TAG, "hasLogoutBefore==="+hasLogoutBefore);
			if (!hasLogoutBefore) {
				GoogleLogin.getInstance().login();
			} else {
				GoogleLogin.getInstance().logout();
				GoogleLogin.getInstance().login();
			}
		}else if(idName.equals("Phone")){
			// Phone login opens BindEmailDialog with bindType 2 and this dialog as its parent.
			BindEmailDialog bindDialog = new BindEmailDialog(mWrapperActivity,this);
			bindDialog.bindType = 2;
			bindDialog.show();
		}
	}

	/**
	 * Dispatches on the clicked view's tag. The tags are distinct, so at most one of the
	 * independent if blocks below runs per click.
	 */
	@Override
	public void onClick(View v) {

		if(v.getTag().equals("mg_sdk_login_dialog_login_button")){
			// The typed values are stored in UserInfoApplication before validation, so empty input
			// still overwrites the previous account and password.
			UserInfoApplication.getInstance().setAccountId(mUserid.getText().toString());
			UserInfoApplication.getInstance().setPassword(mPassword.getText().toString());
			UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
			String accountId = mUserid.getText().toString();
			String password = mPassword.getText().toString();
			// The network is checked only when both fields are filled. With an empty password and
			// no network, the empty-field message is shown rather than the network hint.
			if(!accountId.equals("")&&!password.equals("")){
				if(!Utils.isNetworkAvailable(mWrapperActivity)){
					toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return ;
				}
			}
			if(accountId.equals("")||password.equals("")){
				toast = Toast.makeText(mWrapperActivity,mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_username_password_no_null),Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			//显示loading
			WrapperActivity.getInstance().showLoadingDialog();
			HttpRequest.getInstance().doRequestLogin(UserInfoApplication.getInstance().getAccountId(), 
					 UserInfoApplication.getInstance().getPassword(), requestDataCallBack);
		}
		if(v.getTag().equals("mg_sdk_login_dialog_register_button")){
			if(!Utils.isNetworkAvailable(mWrapperActivity)){
				toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return ;
			}
			new AccountRegisterDialog(mWrapperActivity, this).show();
		}
		// Closing also finishes the wrapper activity, so no login result is reported through
		// loginHandler.
		if(v.getTag().equals("mg_sdk_modify_login_close")){
			this.dismiss();
			mWrapperActivity.finish();					
		}
		// The back button opens AccountRegisterDialog, the same as the hardware back key in
		// onKeyDown.
		if(v.getTag().equals("mg_sdk_btn_back")){
			new AccountRegisterDialog(mWrapperActivity, this).show();
		}
		if(v.getTag().equals("mg_sdk_delete_content_text")){
			mUserid.setText("");
			mPassword.setText("");
		}
		// Toggles the history list. Each time it opens, setListView builds a new adapter, so the
		// list reflects the current mHistoryList.
		if(v.getTag().equals("mg_sdk_login_dialog_userlist_imagebutton")){

			if(mListView.getVisibility() == View.VISIBLE){
				mListView.setVisibility(View.GONE);
			}else {
				mListView.setVisibility(View.VISIBLE);
				setListView();
			}

		}

		// The visitor request runs without a network check; its reply is handled as REQUEST_TYPE_GET_VISITOR_ACCOUNT in
		// requestDataCallBack.
		if(v.getTag() .equals("mg_sdk_visitor_login_button")){//游客登录
			//请求游客接口，显示loading
			WrapperActivity.getInstance().showLoadingDialog();
			HttpRequest.getInstance().doRequestGetVisitorAccount(requestDataCallBack);
		}

		// This button logs in to Google directly and skips the com.mg.logout check that the icon
		// path performs.
		if(v.getTag().equals("mg_sdk_login_google_button")){
			GoogleLogin.getInstance().login();
		}
		if(v.getTag().equals("mg_sdk_login_facebook_button")){
			String[] mPermissions = {"public_profile","user_friends"};
			FacebookLogin.getInstance().login(mPermissions);

		}
	}

	/**
	 * Receives the anti-addiction outcome through UserInfoApplication.antiAdditionHandler. An arg1
	 * of 0 or 1 shows the success toast and passes the stored callback JSON to the login listener,
	 * if one is set. An arg1 of 2 opens the anti-addiction dialog and dismisses mLastDialog. Every
	 * message, whatever its arg1, then dismisses this dialog and finishes the activity.
	 */
	private Handler loginHandler = new Handler() {
		@Override 
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if(message.arg1 == 0 || message.arg1 == 1){

				toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);		
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
							
				if(UserInfoApplication.getInstance().getLoginListener()!=null){
					UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
				}


			}else if(message.arg1 == 2){
				MGSdkPlatform.getInstance().antiAdditionDialog(mWrapperActivity);
				if(mLastDialog!=null){
					mLastDialog.dismiss();
				}
			}
			LoginDialog.this.dismiss();
			mWrapperActivity.finish();
		}
	};
	
	/**
	 * An arg1 of 0 opens VisitorLoginDialog with this dialog as its parent; other values are
	 * ignored.
	 */
	private Handler ClickHandler = new Handler() {
		@Override 
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if(message.arg1 == 0){

				new VisitorLoginDialog(mWrapperActivity, LoginDialog.this).show();

			}
		}
	};

	/**
	 * 账号登录及游客登陆回调
	 */
	HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack(){

		@Override
		public void onRequestResult(int requestType, int resultCode, Element docEle, AsyncError aError) {
			WrapperActivity.getInstance().hideLoadingDialog();
			if(resultCode == HttpRequest.REQUEST_SUCCESS){
				switch (requestType) {
					// Account login reply. When parsing reports completion, the id, token and
					// account are read from MGSdkPlatform's current user info, not from the
					// parser's return value.
					case HttpRequest.REQUEST_TYPE_LOGIN:
						boolean isCompleted = XmlParser.ParseUserInfo(docEle).getIsCompleted();
						if(isCompleted){
							UserInfo info = MGSdkPlatform.getInstance().getUserInfo();
							String id = info.getId();
							String token = info.getToken();
							String account = info.getAccount();

							// This JSON becomes the callback data that loginHandler passes to
							// onSuccess. A JSONException is only printed, so the object may be
							// missing keys.
							JSONObject object = new JSONObject();
							try {
								object.put("userId",id);
								object.put("token",token);
								object.put("userName",account);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							LogUtil.i(TAG, "login success");
							UserInfoApplication.getInstance().setUserID(id);
							UserInfoApplication.getInstance().setUserToken(token);
							UserInfoApplication.getInstance().setUserLoginName(account);
							UserInfoApplication.getInstance().setmCallBackData(object.toString());
							UserInfoApplication.getInstance().setLogin(true);
							UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);

							// The handler is registered before the anti-addiction request is sent,
							// so its reply can reach loginHandler. The request uses
							// CommonAntiAddition's callback, not this class's
							// requestDataCallBackIfAnti.
							UserInfoApplication.getInstance().antiAdditionHandler = loginHandler;
							HttpRequest.getInstance().doRequestIfAnti(CommonAntiAddition.requestDataCallBackIfAnti);
						}
						break;
					// Visitor account reply. Once the new account is parsed, the visitor dialog is
					// opened through ClickHandler.
					case HttpRequest.REQUEST_TYPE_GET_VISITOR_ACCOUNT:
						boolean isCompletedVisitor = XmlParser.ParseNewAccount(docEle).getIsCompleted();
						 if(isCompletedVisitor){
							 LogUtil.i(TAG, "获取游客账户完成", false);
							 Message message = Message.obtain();
							 message.arg1 = 0;
							 ClickHandler.sendMessage(message);
						 }

						break;
					default:
						break;
				}
			}else {
				// On failure, the error text is stored as the callback message and shown as a
				// toast; the dialog stays open so the user can retry.
				AsyncResult aResult = new AsyncResult(aError);
				String errorInfo = aResult.getErrorInfo();
				Log.d(TAG, "onRequestResult: "+errorInfo);
				UserInfoApplication.getInstance().setmCallBackMessage(errorInfo);
				toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		}

	};

	/**
	 * Handles REQUEST_TYPE_GET_IFANTI: once the anti-addiction info is parsed, the result and age from
	 * MGSdkPlatform are copied into UserInfoApplication. Failures are stored and toasted as in
	 * requestDataCallBack.
	 */
	HttpRequest.RequestDataCallBack requestDataCallBackIfAnti = new HttpRequest.RequestDataCallBack() {

		@Override
		public void onRequestResult(int requestType, int resultCode, Element docEle, AsyncError aError) {

			if(resultCode == HttpRequest.REQUEST_SUCCESS){
				switch (requestType) {
					case HttpRequest.REQUEST_TYPE_GET_IFANTI:
						boolean isCompleted = XmlParser.ParseAntiInfo(docEle).getIsCompleted();
						if(isCompleted){
							AntiAdditionInfo addInfo = MGSdkPlatform.getInstance().getAntiInfo();
							String result = addInfo.getAntiResult();
							int age = addInfo.getAge();
							LogUtil.i(TAG, "requset success");
							UserInfoApplication.getInstance().setIsAnti(result);

							UserInfoApplication.getInstance().setAntiAge(age);


						}
						break;
				}
			}else {
				AsyncResult aResult = new AsyncResult(aError);
				String errorInfo = aResult.getErrorInfo();
				Log.d(TAG, "onRequestResult: "+errorInfo);
				UserInfoApplication.getInstance().setmCallBackMessage(errorInfo);
				toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);		
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	/**
	 * Replaces mHistoryList with the accounts queried from the store and publishes the same list
	 * to UserInfoApplication. Called from both constructors and after an account is deleted.
	 */
	private void setUserList(){
		mHistoryList = MGSdkPlatform.getInstance().getStore().queryUserBean();
		UserInfoApplication.getInstance().setUserList(mHistoryList);
	}

	/**
	 * Attaches a new adapter. A tapped row fills the username and moves the cursor to its end,
	 * fills the stored password or clears the field when none is stored, and then hides the list.
	 */
	private void setListView(){

		MyAdapter adapter = new MyAdapter(mWrapperActivity);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				mUserid.setText(mHistoryList.get(index).getUsername());
				mUserid.setSelection(mHistoryList.get(index).getUsername().length());
				// getPassword must not return null here, or equals throws.
				if(!mHistoryList.get(index).getPassword().equals("")){
					mPassword.setText(mHistoryList.get(index).getPassword());
				}else {
					mPassword.setText("");
				}
				mListView.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the lookups. button and
	 * mDeleteImg point to the same view.
	 */
	public final class ViewHolder{
		public ImageView imageView;
		public TextView userName;
		public ImageButton button;
		public ImageButton mDeleteImg;
	}

	/**
	 * Reads mHistoryList directly, so the row count follows whichever list setUserList assigned
	 * last. getItem returns null; rows are read from mHistoryList by position.
	 */
	class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater = null;
		ViewHolder holder = null;

		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mHistoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if(convertView==null){
				convertView = mInflater.inflate(ResourceManager.mg_sdk_login_dialog_userlist_xml, null);
				holder = new ViewHolder();
				holder.imageView = convertView.findViewWithTag("mg_sdk_history_logo_imageview");
				holder.userName = convertView.findViewWithTag("mg_sdk_login_dialog_user_account");
				holder.button = convertView.findViewWithTag("mg_sdk_username_del_button");
				holder.mDeleteImg = convertView.findViewWithTag("mg_sdk_username_del_button");
				convertView.setTag(holder);
				// Once mHeight is known, each row matches the username row's height, so two rows
				// fit the list's 2*mHeight+3 height.
				if(mHeight > 0) {
					android.widget.AbsListView.LayoutParams rp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,mHeight);
					convertView.setLayoutParams(rp);
				}
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			holder.userName.setText(mHistoryList.get(position).getUsername());
			// The marker image is shown only on the row whose username equals the current username
			// text.
			if(holder.userName.getText().toString().equals(mUserid.getText().toString())){
				holder.imageView.setVisibility(View.VISIBLE);
			}else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}

			// The listener is reset on every getView because recycled rows change position.
			// Deleting hides the list, removes the account from the store by username, and reloads
			// mHistoryList.
			holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.d(TAG, "点击删除账号按钮");
					mListView.setVisibility(View.GONE);
					MGSdkPlatform.getInstance().getStore().deleteAccount(mHistoryList.get(position).getUsername());
					setUserList();
				}
			});

			return convertView;
		}
	}

	//处理返回键
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens AccountRegisterDialog, then hands the key to Dialog's default handling; each
		// back press creates a new register dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			new AccountRegisterDialog(mWrapperActivity, this).show();
		}
        return super.onKeyDown(keyCode, event);
    }
}
