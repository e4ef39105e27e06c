/*
 * Persists QQ sign-in data (open id, access token, expiry, union id and a numeric uid) in a
 * SharedPreferences file named per app id, one key per value. Each setter writes through the
 * shared editor and commits at once. Each getter falls back to 0 or an empty string when nothing
 * was stored.
 */
package com.mg.usercentersdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;

public class MGQQStore {
    private SharedPreferences mStore;
    private SharedPreferences.Editor mEditor;
    private static final String STORE_PARAM_NAME_UNIONID = "qq_unionid";
    private static final String STORE_PARAM_NAME_THRIDUID = "third_uid";
    private static final String STORE_PARAM_NAME_QQ_OPENID = "qq_openid";
    private static final String STORE_PARAM_NAME_QQ_ACCESSTOKEN = "qq_accesstoken";
    private static final String STORE_PARAM_NAME_QQ_EXPIRESTIME = "qq_expirestime";
    private Context mContext;

    public MGQQStore(Context context, String appId) {
        this.mContext = context;
        // The app id is appended to "MG_QQ", so each app id gets its own preferences file.
        mStore = context.
                getSharedPreferences("MG_QQ" + appId + "",
                        Context.MODE_PRIVATE);
        // One editor is kept for the object's lifetime; every put is followed by commit, which
        // writes synchronously.
        mEditor = mStore.edit();
    }

    public void setThridUId(int v) {
        mEditor.putInt(STORE_PARAM_NAME_THRIDUID, v);
        mEditor.commit();
    }

    public int getThridUId() {

        return mStore.getInt(STORE_PARAM_NAME_THRIDUID, 0);
    }

    public void setQQOpenId(String openId) {
        mEditor.putString(STORE_PARAM_NAME_QQ_OPENID, openId);
        mEditor.commit();
    }

    public String getQQOpenId() {

        return mStore.getString(STORE_PARAM_NAME_QQ_OPENID, "");
    }

    public void setQQAccessToken(String accessToken) {
        mEditor.putString(STORE_PARAM_NAME_QQ_ACCESSTOKEN, accessToken);
        mEditor.commit();
    }

    public String getQQAccessToken() {

        return mStore.getString(STORE_PARAM_NAME_QQ_ACCESSTOKEN, "");
    }

    public void setExpiresTime(long expiresTime) {
        mEditor.putLong(STORE_PARAM_NAME_QQ_EXPIRESTIME, expiresTime);
        mEditor.commit();
    }

    public long getExpiresTime() {

        // 0 is returned when no expiry time has been stored.
        return mStore.getLong(STORE_PARAM_NAME_QQ_EXPIRESTIME, 0);
    }

    public void setQQUnionid(String v) {
        mEditor.putString(STORE_PARAM_NAME_UNIONID, v);
        mEditor.commit();
    }

    public String getQQUnionid() {
        return mStore.getString(STORE_PARAM_NAME_UNIONID, "");
    }

    /**
     * Removes every key in this app id's file; the context argument is not used.
     */
    public void clear(Context context) {
        mEditor.clear();
        mEditor.commit();
    }
}
