/*
 * Shows a login dialog for an existing account. The account and password fields are filled from
 * the stored account history, and the user can pick or delete saved accounts from a drop-down
 * before submitting. Both constructors load the history before onCreate reads it. The enter-game
 * button stores the typed credentials in UserInfoApplication, shows the loading dialog and calls
 * doRequestLogin with requestDataCallBack. On success that callback records the user data,
 * registers existingAccountHandler and starts the anti-addiction check. The handler then reports
 * success or opens the anti-addiction dialog, and finally closes this dialog and finishes the host
 * activity.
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
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.mg.usercentersdk.platform.model.UserBean;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.platform.payment.AgentApplication;
import com.mg.usercentersdk.util.CharsWatcher;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * 已有账号登录
 */
public class ExistingAccountLoginDialog extends Dialog implements View.OnClickListener {
    /**
     * mUserid holds the account name and mPassword the password. Both are read again when the
     * enter-game button is clicked.
     */
    private EditText mUserid, mPassword;
    private ListView mListView;
    private CheckBox mPasswordContrl;
    private ImageButton mclose, mUseridList, mDeleteText;
    private Button mEnterGameButton, mSwitchAccountButton;
    /**
     * Saved accounts loaded from the store by setUserList. onCreate, the drop-down adapter and its
     * item listener all index into this list.
     */
    private List<UserBean> mHistoryList;
    private Activity mWrapperActivity;
    private TextView mg_sdk_version;
    private ImageButton backButton;
    private Toast toast;
    private View mUsernameContainer;
    /**
     * The dialog that opened this one, or null when the one-argument constructor was used. It is
     * shown again by the back button.
     */
    private Dialog mLastDialog;
    private HyperLinkTextView userCenter;
    private HyperLinkTextView bindEmail;

    /**
     * With this constructor mLastDialog stays null, so the back button only dismisses this dialog.
     */
    public ExistingAccountLoginDialog(Activity context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        this.mWrapperActivity = context;
        setUserList();
    }

    public ExistingAccountLoginDialog(Activity context, Dialog dialog) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mLastDialog = dialog;
        // The previous dialog is hidden at once so only this one is visible, but the reference is
        // kept so back can show it again.
        mLastDialog.dismiss();
        this.mWrapperActivity = context;
        // The history must be loaded here, because onCreate calls mHistoryList.size() and would
        // fail on a null list.
        setUserList();
    }

    /**
     * 生命周期-初始化已有账号登录界面参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(ResourceManager.mg_sdk_existing_account_login_dialog_xml, null);
        // Orientation value 1 uses the portrait dialog width; any other value uses the landscape
        // width.
        if (UserInfoApplication.getInstance().getmScreenOrientation() == 1) {
            setContentView(view, new ActionBar.LayoutParams(ResourceManager.mg_sdk_dialog_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(view, new ActionBar.LayoutParams(ResourceManager.mg_sdk_hint_dialog_layout_width_orientation, ViewGroup.LayoutParams.WRAP_CONTENT));//横屏
        }
        mg_sdk_version = view.findViewWithTag("mg_sdk_version");
        mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());
        mEnterGameButton = view.findViewWithTag("enter_game_button");
        mUserid = view.findViewWithTag("mg_sdk_login_dialog_userid_edittext");
        mUserid.addTextChangedListener(new CharsWatcher(mUserid));
        // These values from UserInfoApplication are only a first fill. The first history entry
        // replaces them further down when the history is not empty.
        mUserid.setText(UserInfoApplication.getInstance().getAccountId());

        mPassword = view.findViewWithTag("mg_sdk_login_dialog_password_edittext");
        mPassword.addTextChangedListener(new CharsWatcher(mPassword));
        mPassword.setText(UserInfoApplication.getInstance().getPassword());

        // Resetting the typeface keeps the password field in the default font, since Android
        // password input types otherwise switch it to monospace.
        mPassword.setTypeface(Typeface.DEFAULT);

        mUseridList = view.findViewWithTag("mg_sdk_login_dialog_userlist_imagebutton");
        // The drop-down arrow is shown only when more than one account is stored. With a null
        // array or a single account it is GONE, because there is nothing to switch to.
        String sname[] = MGSdkPlatform.getInstance().getStore().getAccountList();
        if (sname != null) {
            if (sname.length > 1) {
                mUseridList.setVisibility(View.VISIBLE);
            } else {
                mUseridList.setVisibility(View.GONE);
            }
        } else {
            mUseridList.setVisibility(View.GONE);
        }
        bindEmail = findViewById(R.id.bindEmail);
        // The bind link is hidden once either an email or a phone is bound. INVISIBLE keeps its
        // space in the layout.
        if (MGSdkPlatform.getInstance().getUserInfo().getBindEmail() || MGSdkPlatform.getInstance().getUserInfo().getBindPhone()) {
            bindEmail.setVisibility(View.INVISIBLE);
        } else {
            bindEmail.setVisibility(View.VISIBLE);
        }
        // A link target of "bindEmail" opens BindEmailDialog with bindType 0, and "bindPhone"
        // opens it with bindType 1. This dialog is passed in as its previous dialog. Any other
        // target does nothing.
        bindEmail.cmdHandler.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender,Object target) {
                if("bindEmail".equals(target)){										//bindemail
                    ExistingAccountLoginDialog.this.dismiss();
                    BindEmailDialog mBindEmailDialog = new BindEmailDialog(mWrapperActivity, ExistingAccountLoginDialog.this);
                    mBindEmailDialog.bindType = 0;
                    mBindEmailDialog.show();
                }else if ("bindPhone".equals(target)){
                    ExistingAccountLoginDialog.this.dismiss();
                    BindEmailDialog mBindEmailDialog = new BindEmailDialog(mWrapperActivity, ExistingAccountLoginDialog.this);
                    mBindEmailDialog.bindType = 1;
                    mBindEmailDialog.show();
                }
            }
        });

        userCenter = findViewById(R.id.userCenter);


        mListView = view.findViewWithTag("mg_sdk_login_dialog_userlist_listview");
        mUsernameContainer = view.findViewWithTag("mg_sdk_login_username_container");
        // Sizes the drop-down from the username row once it has been laid out. The list gets the
        // row's width and a height of two rows plus 3 px, so a 48 px row gives a 99 px list.
        mUsernameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int width = mUsernameContainer.getWidth();
                int height = mUsernameContainer.getHeight();
                // mHeight is kept so the adapter can give each drop-down row the same height as
                // the username row.
                mHeight = height;
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                p.width = width;
                p.height = height * 2 + 3;
                mListView.setLayoutParams(p);
                ViewTreeObserver obs = mUsernameContainer.getViewTreeObserver();
                // Removing the listener makes the sizing run only once, not on every later layout
                // pass.
                obs.removeGlobalOnLayoutListener(this);
            }

        });
        backButton = view.findViewWithTag("mg_sdk_btn_back");
        mclose = view.findViewWithTag("mg_sdk_modify_login_close");
        // With a non-empty history, index 0 supplies the account and password shown.
        if (mHistoryList.size() > 0) {
            Log.i(TAG, "mg_sdk_login_oncreate" + mHistoryList.get(0).getUsername());
            mUserid.setText(mHistoryList.get(0).getUsername());
            // This puts the cursor after the last character of the account name. Any exception is
            // ignored so onCreate continues.
            try {
                mUserid.setSelection(mHistoryList.get(0).getUsername().length());
            } catch (Exception e) {
            }
            // An empty saved password clears the field instead of keeping the value filled from
            // UserInfoApplication.
            if (!mHistoryList.get(0).getPassword().equals("")) {
                mPassword.setText(mHistoryList.get(0).getPassword());
            } else {
                mPassword.setText("");
            }
        }

        mDeleteText = view.findViewWithTag("mg_sdk_delete_content_text");

        mPasswordContrl = view.findViewWithTag("mg_sdk_password_control");
        // Checked masks the password; unchecked switches the field to the visible-password type.
        mPasswordContrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        mSwitchAccountButton = view.findViewWithTag("switch_account_button");
        mEnterGameButton.setOnClickListener(this);
        mUseridList.setOnClickListener(this);
        mDeleteText.setOnClickListener(this);
        mclose.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mSwitchAccountButton.setOnClickListener(this);
        // The link is built only after userCenter has been looked up above.
        setUserCenterLink ();
    }

    /**
     * Appends the current app token as a query parameter to the user-center address. The result is
     * formatted into the login_view_user_center string resource and set on the link view as HTML.
     */
    void setUserCenterLink () {
        String token = MGSdkPlatform.getInstance().getAppInfo().getToken();
        String ucUrl = "https://api.sdkvendor.example/uc/index?token=" + token;
        String raw = mWrapperActivity.getResources().getString(R.string.login_view_user_center,ucUrl);
        userCenter.setHtmlText (raw);
    }
    /**
     * Stays 0 until the layout listener in onCreate runs. The adapter only forces a row height
     * when the value is above 0.
     */
    private int mHeight = 0;
    private String TAG = "MGAndroidSDK";

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        //返回上级登陆界面
        if (view.getTag().equals("mg_sdk_btn_back")) {
            // The previous dialog is shown again only when one was passed to the constructor.
            if (mLastDialog != null) {
                mLastDialog.show();
            }
            this.dismiss();

        }
        //登陆
        if (view.getTag().equals("enter_game_button")) {
            // The credentials are stored before they are validated, so the typed values are saved
            // even if they are rejected below.
            UserInfoApplication.getInstance().setAccountId(mUserid.getText().toString());
            UserInfoApplication.getInstance().setPassword(mPassword.getText().toString());
            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
            String username = mUserid.getText().toString();
            String password = mPassword.getText().toString();
            // The network check comes first but applies only when both fields are filled. With an
            // empty field and no network, the empty-field message shows instead.
            if (!username.equals("") && !password.equals("") && !Utils.isNetworkAvailable(mWrapperActivity)) {
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            if (username.equals("") || password.equals("")) {
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_username_password_no_null), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The loading dialog shown here is hidden at the start of requestDataCallBack,
            // whatever the result.
            WrapperActivity.getInstance().showLoadingDialog();
            // The request reads back the values just stored, which equal the field text.
            HttpRequest.getInstance().doRequestLogin(UserInfoApplication.getInstance().getAccountId(),
                    UserInfoApplication.getInstance().getPassword(), requestDataCallBack);
        }
        //点击关闭图标取消登陆界面
        if (view.getTag().equals("mg_sdk_modify_login_close")) {
            // Closing also finishes the host activity, not just this dialog.
            this.dismiss();
            mWrapperActivity.finish();
        }
        //删除账号密码
        if (view.getTag().equals("mg_sdk_delete_content_text")) {
            mUserid.setText("");
            mPassword.setText("");
        }
        //下拉账号列表
        if (view.getTag().equals("mg_sdk_login_dialog_userlist_imagebutton")) {
            // Toggles the drop-down. Each time it opens a new adapter is built, so it reflects the
            // current mHistoryList.
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                setListView();
            }
        }

        //切换账号
        if (view.getTag().equals("switch_account_button")) {
            // Opens the platform login dialog, dismisses both this dialog and any previous one,
            // then finishes the host activity.
            MGSdkPlatform.getInstance().loginDialog(mWrapperActivity);
            if (mLastDialog != null) {
                mLastDialog.dismiss();
            }
            this.dismiss();
            mWrapperActivity.finish();
        }
    }

    /**
     * 距启动超过5秒则终止应用，否则继续判断
     */
    private static void getTime() {
        // Elapsed milliseconds since UserInfoApplication.startTime, taken as an absolute value.
        Long spanTime = System.currentTimeMillis() - UserInfoApplication.getInstance().startTime;
        Long spanSecond = Math.abs(spanTime);
        // Above 5000 ms the agent application is terminated; otherwise the method calls itself
        // again at once.
        if (spanSecond > 5000) {
            AgentApplication.getInstance().onTerminate();
        }else {
            getTime();
        }
    }

    /**
     * 获取账号 账号列表
     */
    private void setUserList() {
        // Reads the saved accounts from the store and publishes the same list to
        // UserInfoApplication. It is called again after an account is deleted.
        mHistoryList = MGSdkPlatform.getInstance().getStore().queryUserBean();
        UserInfoApplication.getInstance().setUserList(mHistoryList);
    }

    private void setListView() {
        // A fresh adapter is created on every open, and the item listener is set again.
        MyAdapter accountDropDown = new MyAdapter(mWrapperActivity); //实例化listview适配器
        mListView.setAdapter(accountDropDown); //把适配器放到ListView中显示
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//下拉列表点击事件
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes mHistoryList directly, because getCount returns the list size
                // and each row maps to one entry.
                mUserid.setText(mHistoryList.get(position).getUsername()); //获取账号列表中位置为position的账号，并设置到账号输入框
                mUserid.setSelection(mHistoryList.get(position).getUsername().length());
                if (!mHistoryList.get(position).getPassword().equals("")) {
                    mPassword.setText(mHistoryList.get(position).getPassword());
                } else {
                    mPassword.setText("");
                }
                // The list closes after a pick, so the next arrow click reopens it.
                mListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 用于保存列表项里的界面控件
     */
    public final class ViewHolder {
        public ImageView imageView;
        public TextView userName;
        public ImageButton button;
        public ImageButton mDeleteImg;
    }


    /**
     * 用于填充用户账号下拉列表
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, so it only refers to the row currently being bound.
         */
        ViewHolder holder = null;
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Follows whatever list mHistoryList points to, including the one reloaded after a
            // delete.
            return mHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers use the position to read mHistoryList instead of calling this method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no row to recycle. Its height is fixed to
            // the username row's height once that is known.
            if (convertView == null) {
                convertView = mInflater.inflate(ResourceManager.mg_sdk_login_dialog_userlist_xml, null); //加载列表布局文件
                holder = new ViewHolder();
                holder.imageView = convertView.findViewWithTag("mg_sdk_history_logo_imageview");
                holder.userName = convertView.findViewWithTag("mg_sdk_login_dialog_user_account");
                holder.button = convertView.findViewWithTag("mg_sdk_username_del_button");
                holder.mDeleteImg = convertView.findViewWithTag("mg_sdk_username_del_button");
                convertView.setTag(holder);
                if (mHeight > 0) {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeight));
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.userName.setText(mHistoryList.get(position).getUsername());//设置listview子布局显示的内容
            // The logo is shown only on the row whose account name equals the current text in the
            // account field.
            if (holder.userName.getText().toString().equals(mUserid.getText().toString())) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            // Hides the list, deletes this row's account from the store by name, and reloads
            // mHistoryList. The position is captured when the row is bound.
            holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "点击删除账号按钮");
                    mListView.setVisibility(View.GONE);
                    MGSdkPlatform.getInstance().getStore().deleteAccount(mHistoryList.get(position).getUsername()); //从Store中删除对应账号
                    setUserList();
                }
            });
            return convertView;
        }
    }

    //接收登陆接口返回值
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int resultCode, Element xmlData, AsyncError mError) {
            // The loading dialog is hidden first on every path, success or failure.
            WrapperActivity.getInstance().hideLoadingDialog();
            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                if (requestType == HttpRequest.REQUEST_TYPE_LOGIN) {
                    // When the parse completes, the id, token and account are read from the
                    // platform's UserInfo rather than from the parsed result.
                    AsyncResult userInfo = XmlParser.ParseUserInfo(xmlData);
                    if (userInfo.getIsCompleted()) {
                        UserInfo user = MGSdkPlatform.getInstance().getUserInfo();
                        final String id = user.getId();
                        String token = user.getToken();
                        String userName = user.getAccount();

                        // The JSON holds userId, token and userName. It is stored as callback data
                        // and later handed to the login listener's onSuccess.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("userId", id);
                            jsonObject.put("token", token);
                            jsonObject.put("userName", userName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.i(TAG, "login success");
                        UserInfoApplication.getInstance().setUserID(id);
                        UserInfoApplication.getInstance().setUserToken(token);
                        UserInfoApplication.getInstance().setUserLoginName(userName);
                        UserInfoApplication.getInstance().setmCallBackData(jsonObject.toString());
                        UserInfoApplication.getInstance().setLogin(true);
                        UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
                        // existingAccountHandler is registered as the anti-addiction handler
                        // before the check is started.
                        UserInfoApplication.getInstance().antiAdditionHandler = existingAccountHandler;
                        HttpRequest.getInstance().doRequestIfAnti(CommonAntiAddition.requestDataCallBackIfAnti);

                        return;
                    }
                    // A parse that did not complete shows its error text and leaves the dialog
                    // open for another try.
                    toast = Toast.makeText(mWrapperActivity, userInfo.getErrorInfo(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } else {
                // A failed request is wrapped in an AsyncResult. Its message is stored in
                // UserInfoApplication and shown from there.
                AsyncResult result = new AsyncResult(mError);
                Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER,
                        0, 0);
                toast.show();
            }
        }
    };

    /**
     * arg1 0 or 1 shows the success toast and passes the stored JSON to the login listener, if one
     * is set. arg1 2 opens the anti-addiction dialog and dismisses the previous dialog. For every
     * arg1 value this dialog is then dismissed and the host activity finished.
     */
    private Handler existingAccountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 0 || msg.arg1 == 1) {

                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);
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
    //返回键：打开登录界面并关闭当前界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like switch account: it reopens the platform login dialog, closes this
        // dialog and any previous one, and finishes the host activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            MGSdkPlatform.getInstance().loginDialog(mWrapperActivity);
            if (mLastDialog != null) {
                mLastDialog.dismiss();
            }
            this.dismiss();
            mWrapperActivity.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
