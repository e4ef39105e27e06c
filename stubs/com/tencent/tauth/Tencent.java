// Stand-in for the QQ Connect SDK (sign-in service, not rebuilt here).
// A log-in answers the listener with the account that the run names in the system property
// stub.qq.user (access_token, expires_in, openid), or with cancel when none is named.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class Tencent {
    private String accessToken;
    private String openId;

    public static Tencent createInstance(String appId, Activity activity) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String token, String expires) {
        accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        String user = System.getProperty("stub.qq.user");
        if (user == null || user.isEmpty()) {
            listener.onCancel();
            return 0;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("access_token", UUID.randomUUID().toString());
            response.put("expires_in", "7776000");
            response.put("openid", "qq-" + user);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        listener.onComplete(response);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }
}
