/*
 * Keeps the SDK's account state for one app id. Saved logins live in a SharedPreferences file
 * named "MG_" plus the app id. That file holds a comma-joined account list with the latest account
 * first, a password and a login type per account under prefixed keys, and user id, device id,
 * third-party flags and a few strings. Real-name, age, play-state and timing values are plain
 * fields instead, so they exist only in this object and start from their defaults whenever it is
 * created. Two static helpers read and write the app's default preferences, separate from the
 * per-app file.
 */
package com.mg.usercentersdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.platform.model.UserBean;
import com.mg.usercentersdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MGSDKAccountStore {
    private SharedPreferences mStore;
    private SharedPreferences.Editor mEditor;
    //account
    private static final String STORE_PARAM_NAME_ACCOUNT_LIST = "accountList";
    private static final String STORE_PARAM_NAME_DEVICEID = "deviceId";
    private static final String STORE_PARAM_NAME_LOGIN_USERID = "userId";
    private static final String STORE_PARAM_NAME_SHOW_STATUS = "show_status";
    private static final String STORE_PARAM_NAME_NEED_GUARD = "need_guard";
    private static final String STORE_PARAM_NAME_SHOW_WEIXIN = "show_weixin";
    private static final String STORE_PARAM_NAME_SHOW_QQ = "show_qq";
    private static final String STORE_PARAM_NAME_SHOW_WEIBO = "show_weibo";
    private static final String STORE_PARAM_NAME_SHOW_LOGIN_GUARD_NUMBER = "login_guard_number";
    private static final String STORE_PARAM_NAME_SHOW_RECHARGE_GUARD_NUMBER = "recharge_guard_number";
    private static final String STORE_PARAM_NAME_SHOW_REGISTER_GUARD_NUMBER = "regedit_guard_number";

    //本地时间戳
    private static final String STORE_PARAM_NAME_LOCAL_TIME = "local_time";
    private static final String STORE_PARAM_NAME_THRID_LOGIN_USERID = "thrid_userid";
    private static final String STORE_PARAM_NAME_PRE_PWD = "pwd__";
    private static final String STORE_PARAM_NAME_PRE_TYPE = "type__";

    private Context mContext;

    public MGSDKAccountStore(Context context, String appId) {
        this.mContext = context;
        // "MG_" plus appId keeps the account data of different app ids in separate files.
        mStore = context.
                getSharedPreferences("MG_" + appId + "",
                        Context.MODE_PRIVATE);
        mEditor = mStore.edit();
    }

    /**
     * Returns null, not an empty array, when no list is stored or it was cleared to ""; split
     * drops the trailing comma's empty piece, so "a,b," gives two entries.
     */
    public String[] getAccountList() {
        String list = mStore.getString(STORE_PARAM_NAME_ACCOUNT_LIST, "");
        Log.d("MGSDKAccountStore","AccountList:" + list);
        if (list != null && list.length() > 0) {
            String[] l = list.split(",");
            return l;
        }
        return null;
    }

    /**
     * Passwords are keyed as "pwd__" plus the account, e.g. account "abc" uses key "pwd__abc";
     * types use "type__" the same way.
     */
    private String getPwdKey(String account) {
        return STORE_PARAM_NAME_PRE_PWD + account;
    }

    private String getTypeKey(String account) {
        return STORE_PARAM_NAME_PRE_TYPE + account;
    }

    /**
     * Moves account to the front: with "b,a," stored, saving "A" starts with "A,", appends "b,"
     * and skips "a" because the match ignores case, giving "A,b,". An account containing a comma
     * would come back as two entries on the next read.
     */
    public void saveAccount(String account, String pwd, String type, String userId) {
        String list = account + ",";

        String[] l = getAccountList();

        if (l != null) {
            for (int i = 0; i < l.length; i++) {
                if (!l[i].equalsIgnoreCase(account)) {
                    list += l[i];
                    list += ",";
                }
            }
        }
        Log.d("MGSDKAccountStore", "AccountList:" + list + " Type:" + type);
        //保存账号列表
        mEditor.putString(STORE_PARAM_NAME_ACCOUNT_LIST, list);
        // The list is committed before the password and type, each in its own commit; a null pwd,
        // type or userId leaves that stored value unchanged.
        mEditor.commit();
        //保存密码
        if (pwd != null) {
            String key = this.getPwdKey(account);
            mEditor.putString(key, pwd);
            mEditor.commit();
        }
        //保存账号类型
        if (type != null) {
            String key = this.getTypeKey(account);
            mEditor.putString(key, type);
            mEditor.commit();
        }
        //保存userId
        if (userId != null) {
            // userId is a single slot, not per account, so the last saveAccount or setUserId call
            // wins.
            mEditor.putString(STORE_PARAM_NAME_LOGIN_USERID, userId);
            mEditor.commit();
        }

    }

    /**
     * Returns "" both for an unknown account and for one whose password was cleared or deleted.
     */
    public String getAccountPwd(String account) {
        String key = this.getPwdKey(account);
        String v = mStore.getString(key, "");
        return v;
    }

    /**
     * Blanks the password but keeps the key and the account's place in the list.
     */
    public void ClearAccountPwd(String account) {
        String key = this.getPwdKey(account);
        mEditor.putString(key, "");
        mEditor.commit();
    }

    public void setUserId(String userId) {
        mEditor.putString(STORE_PARAM_NAME_LOGIN_USERID, userId);
        mEditor.commit();

    }

    public String getUserId() {
        return mStore.getString(STORE_PARAM_NAME_LOGIN_USERID, "");

    }

    public String getDeviceId() {
        return mStore.getString(STORE_PARAM_NAME_DEVICEID, "");
    }

    public void setDeviceId(String v) {
        mEditor.putString(STORE_PARAM_NAME_DEVICEID, v);
        mEditor.commit();
    }

    public void setThirdStatus(boolean status) {
        mEditor.putBoolean(STORE_PARAM_NAME_SHOW_STATUS, status);
        mEditor.commit();
    }

    /**
     * Defaults to true until setThirdStatus has stored a value.
     */
    public boolean getThirdStatus() {

        return mStore.getBoolean(STORE_PARAM_NAME_SHOW_STATUS, true);
    }

    public void setNeedUserguard(String v) {
        mEditor.putString(STORE_PARAM_NAME_NEED_GUARD, v);
        mEditor.commit();
    }

    /**
     * True unless the stored string is exactly "0"; an unset value ("") counts as true.
     */
    public boolean getNeedUserguard() {
        String v = mStore.getString(STORE_PARAM_NAME_NEED_GUARD, "");
        return !v.equals("0");
    }

    /**
     * This and the fields below are held in memory only; a new MGSDKAccountStore starts again from
     * these defaults.
     */
    private boolean mNeedRealName = false;
    /**
     * 设置是否需要实名认证
     */
    public void setNeedRealName(boolean mNeedRealName) {
        this.mNeedRealName = mNeedRealName;
    }
    /**
     * 是否需要实名认证
     */
    public boolean getNeedRealName() {
        LogUtil.d(LogUtil.TAG, "mNeedRealName===" + mNeedRealName);
        return mNeedRealName;
    }

    private boolean mUnderage = false;
    /**
     * 设置是否未成年标记
     */
    public void setUnderage(boolean mUnderage) {
        this.mUnderage = mUnderage;
    }
    /**
     * 是否未成年
     */
    public boolean getUnderage() {
        LogUtil.d(LogUtil.TAG, "mUnderage===" + mUnderage);
        return mUnderage;
    }

    /**
     * Starts true, so getPermitPlayGame returns true until a setter says otherwise.
     */
    private boolean mPermitPlayGame = true;
    /**
     * 设置是否允许进入游戏
     */
    public void setPermitPlayGame(boolean mPermitPlayGame) {
        this.mPermitPlayGame = mPermitPlayGame;
    }
    /**
     * 是否允许进入游戏
     */
    public boolean getPermitPlayGame() {
        LogUtil.d(LogUtil.TAG, "mPermitPlayGame===" + mPermitPlayGame);
        return mPermitPlayGame;
    }

    private String mAge = "";
    /**
     * 设置用户年龄
     */
    public String setAge(String mAge) {
        // Like the other in-memory setters here, returns the value it was given.
        this.mAge = mAge;
        return mAge;
    }
    /**
     * 获取用户年龄
     */
    public String getAge() {
        LogUtil.d(LogUtil.TAG, "mAge===" + mAge);
        return mAge;
    }

    /**
     * Play state starts as "0" until setPlayGameState is called.
     */
    private String mPlayGameState = "0";
    /**
     * 设置用户游戏状态
     */
    public String setPlayGameState(String mHeartbeatState) {
        this.mPlayGameState = mHeartbeatState;
        return mHeartbeatState;
    }
    /**
     * 获取用户游戏状态
     */
    public String getPlayGameState() {
        LogUtil.d(LogUtil.TAG, "mHeartbeatState===" + mPlayGameState);
        return mPlayGameState;
    }

    public boolean RegRealname = false;

    private String mRealname = "";
    /**
     * 设置用户实名
     */
    public String setRealname(String mRealname) {
        this.mRealname = mRealname;
        return mRealname;
    }
    /**
     * 获取用户实名
     */
    public String getRealname() {
        LogUtil.d(LogUtil.TAG, "mRealname===" + mRealname);
        return mRealname;
    }

    private String mCardId = "";
    /**
     * 设置用户实名id
     */
    public String setCardId(String mCardId) {
        this.mCardId = mCardId;
        return mCardId;
    }
    /**
     * 获取用户实名id
     */
    public String getCardId() {
        LogUtil.d(LogUtil.TAG, "mCardId===" + mCardId);
        return mCardId;
    }

    /**
     * Remaining time starts as "-1" and is returned as such until setRemainTime is called.
     */
    private String mRemainTime = "-1";
    /**
     * 设置用户游戏剩余时间
     */
    public String setRemainTime(String mRemainTime) {
        this.mRemainTime = mRemainTime;
        return mRemainTime;
    }
    /**
     * 获取用户游戏剩余时间
     */
    public String getRemainTime() {
        LogUtil.d(LogUtil.TAG, "mRemainTime===" + mRemainTime);
        return mRemainTime;
    }

    /**
     * Starts true until setExperienceEnd is called.
     */
    private boolean mExperienceEnd = true;
    /**
     * 设置体验游戏时间是否已结束
     */
    public boolean setExperienceEnd(boolean mExperienceEnd) {
        this.mExperienceEnd = mExperienceEnd;
        return mExperienceEnd;
    }
    /**
     * 获取体验游戏时间是否已结束
     */
    public boolean getExperienceEnd() {
        LogUtil.d(LogUtil.TAG, "mExperienceEnd===" + mExperienceEnd);
        return mExperienceEnd;
    }

    public void setLocalTime(String time) {
        mEditor.putString(STORE_PARAM_NAME_LOCAL_TIME, time);
        mEditor.commit();
    }

    public String getLocalTime() {

        return mStore.getString(STORE_PARAM_NAME_LOCAL_TIME, "");
    }

    public void setThirdLoginUserId(Long time) {
        // Stored as a long; a null Long fails when it is unboxed for putLong.
        mEditor.putLong(STORE_PARAM_NAME_THRID_LOGIN_USERID, time);
        mEditor.commit();
    }

    public long getThirdLoginUserId() {

        // -1 is returned when no third-party user id has been stored.
        return mStore.getLong(STORE_PARAM_NAME_THRID_LOGIN_USERID, -1L);
    }

    public String getAccountType(String account) {
        String key = this.getTypeKey(account);
        String v = mStore.getString(key, "");
        return v;
    }

    public void setWriteLogTag(String Tag) {
        // Key "write_log_net" is written directly rather than through a constant; getWriteLogTag
        // reads the same key.
        mEditor.putString("write_log_net", Tag);
        mEditor.commit();
    }

    public String getWriteLogTag() {

        return mStore.getString("write_log_net", "");
    }

    /**
     * Empties the list only; saved passwords and types remain under their per-account keys.
     */
    public void clearAccountList() {

        //保存账号列表
        mEditor.putString(STORE_PARAM_NAME_ACCOUNT_LIST, "");
        mEditor.commit();
    }

    /**
     * Rebuilds the list without any entry equal to account ignoring case, e.g. "a,b," minus "A"
     * becomes "b,". It then sets that account's password and type keys to "" rather than removing
     * them.
     */
    public void deleteAccount(String account) {

        String list = "";

        String[] l = getAccountList();

        if (l != null) {
            for (int i = 0; i < l.length; i++) {
                if (!l[i].equalsIgnoreCase(account)) {
                    list += l[i];
                    list += ",";
                }
            }
        }
        Log.d("MGSDKAccountStore", "Delete:" + account + " after:" + list);
        //保存账号列表
        mEditor.putString(STORE_PARAM_NAME_ACCOUNT_LIST, list);
        mEditor.commit();
        //移除密码
        {
            String key = this.getPwdKey(account);
            mEditor.putString(key, "");
            mEditor.commit();
        }
        //移除登录类型
        {
            String key = this.getTypeKey(account);
            mEditor.putString(key, "");
            mEditor.commit();
        }
    }

    public boolean mDebug = false;
    /**
     * Builds one UserBean per listed account in list order. Names come from MGSdkPlatform's store
     * while passwords come from this object's file, and every bean gets the same fixed login time.
     * Returns an empty list, never null.
     */
    public List<UserBean> queryUserBean() {
        List<UserBean> result = new ArrayList<>();
        String[] accountList = MGSdkPlatform.getInstance().getStore().getAccountList();
        if (accountList != null) {
            for (int i = 0; i < accountList.length; i++) {
                UserBean userBean = new UserBean();
                userBean.setUsername(accountList[i]);
                userBean.setPassword(getAccountPwd(accountList[i]));
                userBean.setLoginTime(20210325L);
                result.add(userBean);
            }
        }

        return result;
    }

    /**
     * Writes to the app's default SharedPreferences through the application context, not to the
     * per-app-id file.
     */
    public static void setPreference(Context context, String name, String value) {

        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
        SharedPreferences.Editor editor = dsp.edit();
        editor.putString(name, value);
        editor.commit();

    }

    /**
     * Returns null when name was never set, unlike the instance getters, which default to "".
     */
    public static String getPreference(Context context, String name) {
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
        String mDebug = dsp.getString(name, null);
        return mDebug;

    }
    public boolean showBack = false;

}
