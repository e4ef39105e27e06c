/*
 * Shows a web login page inside a frame layout and turns a JSON message posted by that page into
 * the SDK's current user details. show() sets a pending flag and loads the URL, and when the web
 * view proxy reports the page as loaded, the view is made visible and the flag is cleared. The
 * page calls the "external" JavaScript bridge, which hops to the UI thread and passes the JSON to
 * OnScriptNotify. On a "success" result it copies the binding flags, account, id and token into
 * the shared UserInfo, raises CloseParentWindow with true and hides itself.
 */
package com.mg.usercentersdk.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.webview.MgWebViewProxy;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.android.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView_ThirdLogin extends FrameLayout {
    MgWebViewProxy storeWebView;
    JavascriptInterface_WindowExternal javascriptInterface_WindowExternal;
    /**
     * Set by show() so that only the first page load after show() makes the view visible; once
     * cleared, later load events leave the visibility alone.
     */
    boolean isShowing = false;
    public LoginView_ThirdLogin(Activity context) {
        super(context);
        addView(View.inflate(context, R.layout.login_view_third_view_layout, null));
        CloseParentWindow = new EventHandler<>();
        storeWebView = new MgWebViewProxy(context);
        storeWebView.EVENT_URL_LOADED.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object args) {
                if (isShowing) {
                    setVisibility(View.VISIBLE);
                    isShowing = false;
                }
            }
        });
        javascriptInterface_WindowExternal = new JavascriptInterface_WindowExternal();
        // Registered under the name "external", which is the name the page's script uses to reach
        // notify and MgExchange.
        storeWebView.addJavascriptInterface(javascriptInterface_WindowExternal, "external");
        View webView = storeWebView.getWebview().getWebviewRoot();
        addView(webView);
        AndroidUtil.setLayoutParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void onInitComplete(AsyncResult result) {
    }

    /**
     * Raised with true after a successful login so the owner can close its enclosing window.
     */
    EventHandler<Boolean> CloseParentWindow;
    /**
     * Null or unparsable JSON returns without any change. A missing key throws JSONException,
     * which is printed and swallowed, so setters that already ran keep their new values.
     * Boolean.parseBoolean gives true only for "true" in any case, so any other text becomes
     * false.
     */
    void OnScriptNotify(String message_json) {
        if (message_json == null)return;
        UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
        JSONObject message = null;
        try {
            message = new JSONObject(message_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (message == null)return;
        try {
            // Only a Result of exactly "success" updates the user; any other value is ignored.
            if(message.getString("Result").equals("success")){
                userInfo.setBindPhone(Boolean.parseBoolean(message.getString("BindPhone")));
                userInfo.setBindEmail(Boolean.parseBoolean(message.getString("BindEmail")));
                userInfo.setPasswordProtected(Boolean.parseBoolean(message.getString("PasswordProtected")));
                userInfo.setAccount(message.getString("AccountFull"));
                userInfo.setId(message.getString("Id"));
                userInfo.setToken(message.getString("Token"));
                CloseParentWindow.execute(this,true);
                Close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void Close(){
        setVisibility(View.GONE);
    }

    /**
     * Load errors are printed and swallowed, so the view stays hidden and isShowing stays true
     * until a later load event arrives.
     */
    void Navigate(String url){
        try {
            storeWebView.load(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(String url)
    {
        isShowing = true;
        Navigate(url);

    }

    class JavascriptInterface_WindowExternal {

        @JavascriptInterface
        public void notify(final String parameter) {
            // The message carries the session token, so it is not printed.
            System.out.println("notify");
            // The bridge calls in on its own thread; the views change on the UI thread.
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnScriptNotify(parameter);
                }
            });
        }

        @JavascriptInterface
        public void MgExchange(String name, String message) {
            System.out.println(name + ":" + message);
        }

        /**
         * Also exposed to script, where it returns a fixed name string.
         */
        @JavascriptInterface
        public String toString() {
            return "MiracleGamesWin32.UI.FrmUI";
        }
    }
}
