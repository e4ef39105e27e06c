/*
 * Drives the SDK's H5 game path under Robolectric: H5AppManager.startup puts a web view into a
 * plain Activity, and each test plays the page by calling its "external" JavaScript interface
 * through reflection. A "login" notice from the page opens WrapperActivity, whose dialogs
 * LoginTest fills in, and the SDK answers the page by evaluating MG_CallBack script. A JSON notice
 * runs PayTest's pay page and ends in MG_PayBack. Every test first calls GameHost.signPackage so
 * the SDK's singletons start empty. Account names get a nanoTime suffix because the stub server's
 * accounts persist across tests.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.mg.usercentersdk.h5.H5AppManager;
import com.mg.usercentersdk.h5.MgSdkConfigH5;
import com.mg.usercentersdk.stub.UserCenterServer;
import com.mg.usercentersdk.util.UserInfoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class H5GameTest {

    /** Starts the H5 game; returns the game page's web view once it loads with the token. */
    static WebView startGame(Activity activity) {
        H5AppManager.getInstance().startup(activity, "mg-demo-app", "http://game.example/index.html");
        // The page URL must carry the token that init returns, so this polls until a web view
        // exists and has loaded some URL rather than checking once.
        await("game page", () -> GameHost.findWebView(activity.getWindow().getDecorView()) != null
                && shadowOf(GameHost.findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl() != null);
        GameHost.awaitInitcidAnswered();
        WebView page = GameHost.findWebView(activity.getWindow().getDecorView());
        assertEquals("http://game.example/index.html?token=" + MGSdkPlatform.getInstance().getAppInfo().getToken(),
                shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** What the page's script does: external.notify(message). */
    static void pageNotifies(WebView page, String message) throws Exception {
        // The interface is whatever object the SDK registered under "external"; its class may not
        // be public, so setAccessible is set before invoking its public notify method.
        Object external = shadowOf(page).getJavascriptInterface("external");
        Method notify = external.getClass().getMethod("notify", String.class);
        notify.setAccessible(true);
        notify.invoke(external, message);
    }

    static void signInFromThePage(Activity activity, WebView page, UserCenterServer.Account account, String password) throws Exception {
        pageNotifies(page, "login");
        // The notice makes the SDK start WrapperActivity from the given activity; building it from
        // that intent shows the register dialog, which LoginTest then switches to the login
        // dialog.
        GameHost.openWrapper(activity);
        LoginTest.signIn(LoginTest.loginFromRegisterDialog(), account.name, password);
        // The SDK answers the page with an immediately invoked function, so the wait matches only
        // its prefix; the caller checks the arguments.
        await("MG_CallBack", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("(function(){MG_CallBack("));
    }

    @Test
    public void pageLoginEndsInMgCallBackAndBackAsksToExit() throws Exception {
        GameHost.signPackage();
        // nanoTime modulo 100000 gives a suffix of at most five digits, enough to keep this name
        // apart from other tests' accounts on the shared server.
        UserCenterServer.Account rae = SERVER.createAccount("rae_" + System.nanoTime() % 100000, "secret12");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = startGame(activity);
        signInFromThePage(activity, page, rae, "secret12");
        // MG_CallBack carries the name, the id and the token stored at sign-in, each quoted, in
        // that order.
        assertEquals("(function(){MG_CallBack(\"" + rae.name + "\",\"" + rae.id + "\",\"" + UserInfoApplication.getInstance().getUserToken() + "\")})();",
                shadowOf(page).getLastEvaluatedJavascript());

        // The Back key reaches the page's key listener, as the window hands it to the focused web view.
        Object listeners = ReflectionHelpers.callInstanceMethod(page, "getListenerInfo");
        // setOnKeyListener keeps the listener in the View's internal listener info, so reflection
        // reaches it and onKey can be called with a Back key-down event.
        View.OnKeyListener keys = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the game page must show an AlertDialog titled Exit Game rather than leave at
        // once.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Exit Game", shadowOf(exit).getTitle().toString());
    }

    @Test
    public void pagePaymentEndsInMgPayBack() throws Exception {
        GameHost.signPackage();
        UserCenterServer.Account sam = SERVER.createAccount("sam_" + System.nanoTime() % 100000, "secret13");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = startGame(activity);
        signInFromThePage(activity, page, sam, "secret13");

        // A JSON notice is a pay request; its goods key, callback id and comment come back in
        // MG_PayBack, followed by a final field.
        pageNotifies(page, "{\"DigitalGoodsKey\":\"gem_60\",\"CallbackId\":\"cb-9\",\"Comment\":\"gems\"}");
        PayTest.payOnThePage(GameHost.openWrapper(activity));
        // The whole script is compared, so a change in argument order or quoting also fails the
        // wait.
        await("MG_PayBack", () -> "(function(){MG_PayBack(\"gem_60\",\"cb-9\",\"gems\",\"0\")})();".equals(shadowOf(page).getLastEvaluatedJavascript()));
    }

    @Test
    public void pageLoginBeforeInitOpensOnceInitSucceeds() throws Exception {
        GameHost.signPackage();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MgSdkConfigH5 config = new MgSdkConfigH5();
        // With isLoadH5AfterInit false the page loads at once, so its web view exists before init
        // has finished.
        config.isLoadH5AfterInit = false;
        H5AppManager.getInstance().startup(activity, "http://game.example/index.html", config);
        pageNotifies(GameHost.findWebView(activity.getWindow().getDecorView()), "login");
        // A login notice sent before init completes must not start any activity yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        GameHost.awaitInitcidAnswered();
        // Once init's last reply has arrived, the held login opens WrapperActivity; openWrapper
        // asserts that an activity was started.
        GameHost.openWrapper(activity);
    }

    @Test
    public void destroyWhileInitIsPendingOpensNoPage() {
        GameHost.signPackage();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5AppManager.getInstance().startup(activity, "mg-demo-app", "http://game.example/index.html");
        // destroy runs right after startup, before init answers; the init replies still arrive,
        // but no web view may appear in the activity afterwards.
        H5AppManager.getInstance().destroy();
        GameHost.awaitInitcidAnswered();
        assertNull(GameHost.findWebView(activity.getWindow().getDecorView()));
    }
}
