// Stand-in for the WeChat open SDK (sign-in service, not rebuilt here).
// The WeChat app answers a SendAuth request by calling the game's WXEntryActivity with a code;
// here the request is only accepted.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                return true;
            }
        };
    }
}
