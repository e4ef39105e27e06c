/*
 * Persists third-party login credentials (open id, access token, refresh token, union id and
 * expiry) in a private SharedPreferences file named per app id. One Editor is taken in the
 * constructor and reused; each setter puts one value and commits at once, and clear wipes every
 * key in the file. Only the refresh token has a getter, which returns "" when none is stored.
 */
package com.mg.usercentersdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;

public class MGWeiXinStore {
    private SharedPreferences mStore;
    private SharedPreferences.Editor mEditor;
    private static final String STORE_PARAM_NAME_WEIXIN_OPENID = "weixin_openid";
    private static final String STORE_PARAM_NAME_WEIXIN_ACCESSTOKEN = "weixin_accesstoken";
    private static final String STORE_PARAM_NAME_WEIXIN_REFRESHTOKEN = "weixin_refreshtoken";
    private static final String STORE_PARAM_NAME_WEIXIN_UNIONID = "weixin_unionid";
    private static final String STORE_PARAM_NAME_WEIXIN_EXPIRESIN = "weixin_expiresin";

    public MGWeiXinStore(Context context, String appId) {
        // Appending appId gives each app its own preferences file; the trailing "" does not change
        // the name.
        mStore = context.
                getSharedPreferences("MG_WEIXIN" + appId + "",
                        Context.MODE_PRIVATE);
        mEditor = mStore.edit();
    }

    public void setWeiXinOpenId(String openId) {
        mEditor.putString(STORE_PARAM_NAME_WEIXIN_OPENID, openId);
        // commit stores the value before returning, unlike apply, which writes in the background.
        mEditor.commit();
    }

    public void setWeiXinAccessToken(String accessToken) {
        mEditor.putString(STORE_PARAM_NAME_WEIXIN_ACCESSTOKEN, accessToken);
        mEditor.commit();
    }

    public void setWeiXinRefreshToken(String refreshToken) {
        mEditor.putString(STORE_PARAM_NAME_WEIXIN_REFRESHTOKEN, refreshToken);
        mEditor.commit();
    }

    public String getWeiXinRefreshToken() {
        return mStore.getString(STORE_PARAM_NAME_WEIXIN_REFRESHTOKEN, "");
    }

    public void setWeiXinUnionid(String unionid) {
        mEditor.putString(STORE_PARAM_NAME_WEIXIN_UNIONID, unionid);
        mEditor.commit();
    }

    public void setWeiXinExpiresIn(long expiresIn) {
        // The expiry is kept as a long under its own key, apart from the string values.
        mEditor.putLong(STORE_PARAM_NAME_WEIXIN_EXPIRESIN, expiresIn);
        mEditor.commit();
    }

    public void clear(Context context) {
        // Removes every key in this app's file, not only the five named above.
        mEditor.clear();
        mEditor.commit();
    }
}
