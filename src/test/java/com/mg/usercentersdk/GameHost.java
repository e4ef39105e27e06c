package com.mg.usercentersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.h5.H5AppManager;
import com.mg.usercentersdk.stub.UserCenterServer;
import com.mg.usercentersdk.thirdparty.FacebookLogin;
import com.mg.usercentersdk.thirdparty.GoogleLogin;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.mg.usercentersdk.util.cache.CacheUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.widget.WrapperActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Plays the Unity game's part: starts MGUnityActivity and calls it as Unity would. */
public class GameHost {
    public static final UserCenterServer SERVER = UserCenterServer.start();
    public final MGUnityActivity game;

    public GameHost() {
        signPackage();
        game = Robolectric.buildActivity(MGUnityActivity.class).setup().get();
    }

    /**
     * A new game process: the SDK's singletons start empty, as they do when the game starts. An
     * installed app is signed; Robolectric's package has no signature of its own.
     */
    public static void signPackage() {
        finishEarlierRequests();
        UnityPlayer.SENT.clear();
        ReflectionHelpers.setStaticField(UserInfoApplication.class, "instance", null);
        ReflectionHelpers.setStaticField(MGSdkPlatform.class, "_instance", ReflectionHelpers.callConstructor(MGSdkPlatform.class));
        ReflectionHelpers.setStaticField(H5AppManager.class, "_instance", new H5AppManager());
        ReflectionHelpers.setStaticField(CacheUtil.class, "isInited", false);
        for (Class<?> login : new Class<?>[]{FacebookLogin.class, GoogleLogin.class, QQLogin.class, WeiXinLogin.class}) {
            ReflectionHelpers.setStaticField(login, "_instance", null);
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    /** The last game's requests still in flight end in its own callbacks, not in the next game's. */
    private static void finishEarlierRequests() {
        awaitThreadsOutOf(HttpRequest.class, "earlier requests");
    }

    /** Waits until no thread runs the code of a class (or its inner classes), then runs what they posted. */
    public static void awaitThreadsOutOf(Class<?> code, String what) {
        await(what, () -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(code.getName()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** init() until Unity hears onInitFinish and the follow-up requests of init are answered. */
    public GameHost init() {
        game.init();
        awaitMessage("onInitFinish(success)");
        awaitInitcidAnswered();
        return this;
    }

    /** Init's last reply (initcid) has reached the SDK; until then it could land in the next dialog's callback. */
    public static void awaitInitcidAnswered() {
        await("initcid answered", () -> ShadowLog.getLogsForTag("MGAndroidSDK").stream().anyMatch(l -> l.msg.contains("推广渠道初始化完成")));
    }

    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what + "; Unity got " + UnityPlayer.SENT
                + ", toast " + ShadowToast.getTextOfLatestToast());
    }

    public static void awaitMessage(String message) {
        await(message, () -> UnityPlayer.SENT.contains("MGSDKListener." + message));
    }

    /** Waits for the login to reach Unity and checks the id, token and name that it carries. */
    public static void awaitLogin(String userId, String name) {
        await("onLoginFinish for " + name, () -> UnityPlayer.SENT.stream().anyMatch(m -> m.startsWith("MGSDKListener.onLoginFinish(success," + userId + ",")));
        awaitMessage("onLoginFinish(success," + userId + "," + UserInfoApplication.getInstance().getUserToken() + "," + name + ")");
    }

    /** Waits for the account that the server creates during the flow, then for its login at Unity. */
    public static void awaitNewAccountLogin(String account) {
        await("account " + account, () -> SERVER.accounts.get(account) != null);
        awaitLogin(SERVER.accounts.get(account).id, account);
    }

    public static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The WrapperActivity that the SDK asked the game's activity to start. */
    public WrapperActivity openWrapper() {
        return openWrapper(game);
    }

    /** The WrapperActivity that the SDK asked an activity to start. */
    public static WrapperActivity openWrapper(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static View view(Dialog dialog, String tag) {
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    public static void type(Dialog dialog, String tag, String text) {
        ((EditText) view(dialog, tag)).setText(text);
    }

    public static void click(Dialog dialog, String tag) {
        assertTrue(tag + " not clickable", view(dialog, tag).performClick());
    }

    /** The web view inside a view tree. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
