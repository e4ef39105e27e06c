/*
 * Holds SDK session state for the whole process in one lazily created object: the callback
 * listeners for init, login, anti-addiction, quit, logout, binding, pay and assets, plus the
 * current account, profile, token, login and registration fields, screen metrics, game role and
 * server, and download flags. Other SDK code reads and writes this state through plain getters and
 * setters or, for the public fields, directly, always via getInstance. Most strings start empty,
 * while listeners, the user list, antiError and the handler start null. The only setter with a
 * side effect is setLogin, which on a true value also writes a preference.
 */
package com.mg.usercentersdk.util;

import android.os.Handler;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.listener.MGAntiAdditionListener;
import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGBindingListener;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGLogoutListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.listener.MGQuitListener;
import com.mg.usercentersdk.platform.model.UserBean;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;

import java.util.List;

public class UserInfoApplication {
    // 登陆类型
    public static String LOGIN_TYPE_ACCOUNT = "ACCOUNT";
    /**
     * These login type names are public static but not final, so they can be reassigned at
     * runtime, and comparisons against them see whatever value is current.
     */
    public static String LOGIN_TYPE_WEIXIN = "WEIXIN";
    public static String LOGIN_TYPE_QQ = "QQ";
    public static String LOGIN_TYPE_FACEBOOK = "FACEBOOK";
    public static String LOGIN_TYPE_VISITOR = "VISITOR";
    public static String LOGIN_TYPE_GOOGLE = "GOOGLE";
    // sdk初始化回调
    private MGInitListener initListener;
    // 登录回调
    private MGLoginListener loginListener;
    // 防沉迷回调
    private MGAntiAdditionListener antiAdditionListener;
    // 退出sdk回调
    private MGQuitListener quitListener;
    // 注销游戏回调
    private MGLogoutListener logoutListener;
    // 账号绑定回调
    private MGBindingListener bindingListener;
    // 支付回调
    private MGPayListener payListener;
    // 查询资产回调
    private MGAssetsListener assetsListener;
    /**
     * Filled by the first getInstance call and kept in this static field for the life of the
     * process, so all callers share one set of session values.
     */
    private static UserInfoApplication instance;
    // 账号
    private String accountId = "";
    // 密码
    private String password = "";
    // 密码确认
    private String mConfirmPassword = "";
    // 真实姓名
    private String mRealname = "";
    // 身份证
    private String mIDCard = "";
    // 性别
    private String mSex = "";
    // 出生日期
    private String mBirthday = "";
    // 国家
    private String mCountry = "";
    // 省
    private String mProvience = "";
    // 城市
    private String mCity = "";
    // 邮编码
    private String mPostcode = "";
    // qq
    private String mQq = "";
    // msn
    private String mMsn = "";
    // 昵称
    private String mNickName = "";
    // 手机号
    private String mPhoneNumber = "";
    // 用户Id
    public String userID = "";
    // 用户Token
    public String userToken = "";
    // 用户名
    public String userLoginName = "";
    // cookie
    public String mCookie = "";
    // 账号类型
    public String mAccountType = "";
    // token
    public String token = "";
    // 邮箱
    public String mEmail = "";
    // 注册类型
    public String mRegisterType = "";
    // 注册账号
    public String mRegisterAccount = "";
    // 注册密码
    public String mRegisterPassword = "";
    // 登录类型
    public String mLoginType = "";
    // 第三方账号
    public String mThirdPartyAccount = "";
    // 第三方类型
    public String mThirdPartyType = "";

    /**
     * Public and also reachable through getmCallBackMessage and setmCallBackMessage; both paths
     * read and write this same field.
     */
    public String mCallBackMessage = "";

    /**
     * Anti-addiction state: isAnti is a String rather than a boolean and starts empty, antiAge
     * defaults to 0, and antiError has no initializer, so it stays null until assigned.
     */
    public String isAnti = "";
    /**
     * No initializer, so this reads 0 until setAntiAge or a direct assignment stores an age.
     */
    public int antiAge;
    /**
     * No getter or setter exists for this field, so callers assign it directly, and it is null
     * until they do.
     */
    public String antiError;

    /**
     * No setter exists and the field starts null, so code must assign the handler directly before
     * anything posts to it.
     */
    public Handler antiAdditionHandler;

    // 自动登录功能
    private boolean mAutoLogin = false;
    // 是否登录
    private boolean mIsLogin = false;

    // 用户信息集合
    private List<UserBean> mUserList;

    // 是否有sim卡
    private boolean isHadSim;

    // 屏幕方向
    private int mScreenOrientation = 0;
    // 用户登录状态
    private int mUserLoginingState;

    /**
     * Read and written through isDevepoment and setDevepoment, whose names differ from this
     * field's; it starts false.
     */
    private boolean delepoment = false;

    // 全民key
    private String mKey = "";
    // 全民消息
    private String mMessage = "";

    /**
     * Both dimensions stay 0 until the setters are called, so a reader that runs before that sees
     * a zero-sized screen.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    // 游戏角色
    private String mGameRole = "";
    // 游戏服务器
    private String mGameServer = "";

    // 计时相关变量
    public long startTime;
    /**
     * Public timing values with no accessors; both default to 0, so any difference taken before
     * both are assigned starts from zero.
     */
    public long endTime;

    // 游戏登入接口参数
    // 用户角色id
    private String mPlayerId = "";
    // 回调参数
    private String mCallBackData = "";

    /**
     * In-memory logout flag; it is separate from the "com.mg.logout" preference that setLogin
     * writes, and neither setter updates the other.
     */
    private boolean isLogout = false;

    /**
     * Starts true, so the float bar counts as shown until setShowFloatBar(false) is called.
     */
    private boolean isShowFloatBar = true;

    /**
     * Starts empty and changes only through setContectAddress.
     */
    private String contectAddress = "";

    /**
     * Download state: isDowning starts false and downingPathString starts empty, and the two are
     * set independently, so nothing keeps them in step.
     */
    private boolean isDowning = false;
    private String downingPathString = "";

    /**
     * Creates the instance on the first call and returns that same object on every later call; for
     * example, the first call finds instance null and constructs it, and the second call skips the
     * if and returns it unchanged. There is no locking around the check.
     */
    public static UserInfoApplication getInstance() {
        if (instance == null) {
            instance = new UserInfoApplication();
        }
        return instance;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealname() {
        return mRealname;
    }

    public void setRealname(String realname) {
        this.mRealname = realname;
    }

    public String getIDCard() {
        return mIDCard;
    }

    public void setIDCard(String id) {
        this.mIDCard = id;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        this.mSex = sex;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getProvience() {
        return mProvience;
    }

    public void setProvience(String provience) {
        this.mProvience = provience;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getPostcode() {
        return mPostcode;
    }

    public void setPostcode(String postcode) {
        this.mPostcode = postcode;
    }

    public String getQq() {
        return mQq;
    }

    public void setQq(String qq) {
        this.mQq = qq;
    }

    public String getMsn() {
        return mMsn;
    }

    public void setMsn(String msn) {
        this.mMsn = msn;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public boolean isAutoLogin() {
        return mAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.mAutoLogin = autoLogin;
    }

    /**
     * Returns only the in-memory flag; the stored "com.mg.logout" preference is not read here.
     */
    public boolean isLogin() {
        return mIsLogin;
    }

    /**
     * Stores the flag, and only for a true value also persists "false" under "com.mg.logout"
     * through MGSDKAccountStore, using the context from MGSdkPlatform. Passing false changes only
     * the in-memory flag and leaves the preference and isLogout untouched.
     */
    public void setLogin(boolean isLogin) {
        this.mIsLogin = isLogin;
        if (isLogin) {
            try {
                // Any exception from getting the context or writing the preference is caught and
                // ignored, so mIsLogin is already true even when the preference write fails.
                MGSDKAccountStore.setPreference(MGSdkPlatform.getInstance().getContext(), "com.mg.logout", "false");
            } catch (Exception e) {

            }
        }
    }

    public List<UserBean> getUserList() {
        return mUserList;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getUserList; passing null makes getUserList return null.
     */
    public void setUserList(List<UserBean> userList) {
        this.mUserList = userList;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public boolean isHadSim() {
        return isHadSim;
    }

    public void setHadSim(boolean isHadSim) {
        this.isHadSim = isHadSim;
    }

    /**
     * Defaults to 0 and is stored as a raw int with no range check.
     */
    public int getmScreenOrientation() {
        return mScreenOrientation;
    }

    public void setmScreenOrientation(int mScreenOrientation) {
        this.mScreenOrientation = mScreenOrientation;
    }

    /**
     * Defaults to 0 until set; any int is accepted without validation.
     */
    public int getmUserLoginingState() {
        return mUserLoginingState;
    }

    public void setmUserLoginingState(int mUserLoginingState) {
        this.mUserLoginingState = mUserLoginingState;
    }

    /**
     * Each listener getter returns null until its setter has been called, so callers must check
     * for null before invoking a callback. Each setter replaces the previous listener, so only the
     * last one set is kept.
     */
    public MGLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(MGLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public MGAntiAdditionListener getAntiAdditionListener() {
        return antiAdditionListener;
    }

    public void setAntiAdditionListener(MGAntiAdditionListener antiAdditionListener) {
        this.antiAdditionListener = antiAdditionListener;
    }

    public MGInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(MGInitListener initListener) {
        this.initListener = initListener;
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    public void setmScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public int getmScreenHeight() {
        return mScreenHeight;
    }

    public void setmScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }

    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    public boolean isDowning() {
        return isDowning;
    }

    /**
     * Only the flag changes here; downingPathString must be updated separately through
     * setDowningPathString.
     */
    public void setDowning(boolean isDowning) {
        this.isDowning = isDowning;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getDowningPathString() {
        return downingPathString;
    }

    public void setDowningPathString(String downingPathString) {
        this.downingPathString = downingPathString;
    }

    public MGQuitListener getQuitListener() {
        return quitListener;
    }

    public void setQuitListener(MGQuitListener quitListener) {
        this.quitListener = quitListener;
    }

    public MGLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(MGLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public MGBindingListener getBindingListener() {
        return bindingListener;
    }

    public void setBindingListener(MGBindingListener bindingListener) {
        this.bindingListener = bindingListener;
    }

    public MGPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(MGPayListener payListener) {
        this.payListener = payListener;
    }

    public MGAssetsListener getAssetsListener() {
        return assetsListener;
    }

    public void setAssetsListener(MGAssetsListener assetsListener) {
        this.assetsListener = assetsListener;
    }

    /**
     * Backs the public token field, which is distinct from the userToken field read by
     * getUserToken.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the String form of the anti-addiction flag, empty until setIsAnti stores a value.
     */
    public String getIsAnti() {
        return isAnti;
    }

    public void setIsAnti(String isAnti) {
        this.isAnti = isAnti;
    }

    public int getAntiAge() {
        return antiAge;
    }

    public void setAntiAge(int antiAge) {
        this.antiAge = antiAge;
    }

    /**
     * userID is public, so direct field writes and setUserID both change what this returns.
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }

    public String getmGameRole() {
        return mGameRole;
    }

    public void setmGameRole(String mGameRole) {
        this.mGameRole = mGameRole;
    }

    public String getmGameServer() {
        return mGameServer;
    }

    public void setmGameServer(String mGameServer) {
        this.mGameServer = mGameServer;
    }

    public String getmPlayerId() {
        return mPlayerId;
    }

    public void setmPlayerId(String playerId) {
        this.mPlayerId = playerId;
    }

    public String getContectAddress() {
        return contectAddress;
    }

    public void setContectAddress(String contectAddress) {
        this.contectAddress = contectAddress;
    }


    /**
     * Reports the delepoment flag, which defaults to false.
     */
    public boolean isDevepoment() {
        return delepoment;
    }

    public void setDevepoment(boolean delepoment) {
        this.delepoment = delepoment;
    }

    public boolean isLogout() {
        return isLogout;
    }

    /**
     * Changes only this in-memory field; the persisted "com.mg.logout" preference written by
     * setLogin is not touched.
     */
    public void setLogout(boolean logout) {
        isLogout = logout;
    }

    public boolean isShowFloatBar() {
        return isShowFloatBar;
    }

    public void setShowFloatBar(boolean showFloatBar) {
        isShowFloatBar = showFloatBar;
    }

    /**
     * The cookie is a public field, so this getter and direct access see the same value.
     */
    public String getmCookie() {
        return mCookie;
    }

    public void setmCookie(String mCookie) {
        this.mCookie = mCookie;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    /**
     * The setter for this field takes a parameter named accountType but writes mAccountType, so
     * both accessors act on the same field.
     */
    public String getmAccountType() {
        return mAccountType;
    }

    public void setmAccountType(String accountType) {
        this.mAccountType = accountType;
    }

    public String getmThirdPartyType() {
        return mThirdPartyType;
    }

    public void setmThirdPartyType(String mThirdPartyType) {
        this.mThirdPartyType = mThirdPartyType;
    }

    public String getmThirdPartyAccount() {
        return mThirdPartyAccount;
    }

    public void setmThirdPartyAccount(String mThirdPartyAccount) {
        this.mThirdPartyAccount = mThirdPartyAccount;
    }

    public String getmCallBackMessage() {
        return mCallBackMessage;
    }

    public void setmCallBackMessage(String mCallBackMessage) {
        this.mCallBackMessage = mCallBackMessage;
    }

    /**
     * mRegisterType, mRegisterAccount and mRegisterPassword are public and set one at a time, with
     * no check that they belong together.
     */
    public String getmRegisterType() {
        return mRegisterType;
    }

    public void setmRegisterType(String mRegisterType) {
        this.mRegisterType = mRegisterType;
    }

    public String getmRegisterAccount() {
        return mRegisterAccount;
    }

    public void setmRegisterAccount(String registerAccount) {
        this.mRegisterAccount = registerAccount;
    }

    /**
     * mLoginType is a free-form String; nothing here limits it to the LOGIN_TYPE constants above.
     */
    public String getmLoginType() {
        return mLoginType;
    }

    public void setmLoginType(String loginType) {
        this.mLoginType = loginType;
    }

    public String getmCallBackData() {
        return mCallBackData;
    }

    /**
     * Stored exactly as passed, with no null check, so passing null makes getmCallBackData return
     * null instead of the initial empty string.
     */
    public void setmCallBackData(String mCallBackData) {
        this.mCallBackData = mCallBackData;
    }

    public String getmRegisterPassword() {
        return mRegisterPassword;
    }

    /**
     * Keeps the string exactly as given; the same value is also reachable through the public
     * mRegisterPassword field.
     */
    public void setmRegisterPassword(String mRegisterPassword) {
        this.mRegisterPassword = mRegisterPassword;
    }
}
