/*
 * Exercises each third-party sign-in path from the login dialog, with the sign-in services steered
 * by the system properties stub.facebook.user, stub.google.user and stub.qq.user. Installed apps
 * are faked through Robolectric's package manager. Successful paths are checked with
 * awaitNewAccountLogin on an account named from the provider and the stub's user id, such as
 * facebook_fb-lee. Failure paths check the toasts, that no onLoginFinish message reached Unity,
 * and that no progress dialog is left showing. The last test drives a web login page's notify call
 * from its own thread.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.awaitNewAccountLogin;
import static com.mg.usercentersdk.GameHost.awaitToast;
import static com.mg.usercentersdk.GameHost.click;
import static com.mg.usercentersdk.GameHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.mg.usercentersdk.platform.LoginView_ThirdLogin;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.mg.usercentersdk.widget.WrapperActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /**
     * Runs after every test so that a user name or signed-in session from one test does not carry
     * into the next; these live in system properties and static fields.
     */
    @After
    public void forgetUsers() {
        System.clearProperty("stub.facebook.user");
        System.clearProperty("stub.google.user");
        System.clearProperty("stub.qq.user");
        LoginManager.getInstance().logOut();
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /**
     * Makes the package look installed; without it the QQ and WeChat icons only toast that the app
     * is missing.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Clicks every child of the third-party row whose tag equals id; an unknown id clicks nothing
     * and fails no assert, so a wrong tag shows up only in a later wait.
     */
    static void tapIcon(Dialog dialog, String id) {
        LinearLayout icons = (LinearLayout) view(dialog, "mg_sdk_login_thirdViewLayout");
        for (int i = 0; i < icons.getChildCount(); i++) {
            if (id.equals(icons.getChildAt(i).getTag())) {
                assertTrue(icons.getChildAt(i).performClick());
            }
        }
    }

    @Test
    public void facebookButton() {
        System.setProperty("stub.facebook.user", "lee");
        click(LoginTest.openLoginDialog(new GameHost()), "mg_sdk_login_facebook_button");
        // Stub user lee signs in as id fb-lee, and the expected account adds the facebook_ prefix.
        awaitNewAccountLogin("facebook_fb-lee");
    }

    @Test
    public void googleButtonWithItsActivityResult() {
        System.setProperty("stub.google.user", "mia");
        click(LoginTest.openLoginDialog(new GameHost()), "mg_sdk_login_google_button");
        WrapperActivity wrapper = WrapperActivity.getInstance();
        // Google sign-in returns through an activity result: the started intent already carries
        // the stub's answer, so it is handed back as the result data with RESULT_OK.
        Intent signIn = shadowOf(wrapper).getNextStartedActivityForResult().intent;
        shadowOf(wrapper).receiveResult(signIn, Activity.RESULT_OK, signIn);
        awaitNewAccountLogin("google_g-mia");
    }

    @Test
    public void qqIconWithTheAppInstalled() {
        System.setProperty("stub.qq.user", "ned");
        install("com.tencent.mobileqq");
        tapIcon(LoginTest.openLoginDialog(new GameHost()), "QQ");
        awaitNewAccountLogin("qq_qq-ned");
    }

    @Test
    public void weChatCodeThenRefreshToken() {
        install("com.tencent.mm");
        GameHost host = new GameHost();
        tapIcon(LoginTest.openLoginDialog(host), "WeiXin");
        // weChatAuthorize issues an authorization code for user oli, which getAccessToken trades
        // for tokens; the stored refresh token is expected to start with R.
        WeiXinLogin.getInstance().getAccessToken(SERVER.weChatAuthorize("oli"));
        awaitNewAccountLogin("weixin_wx-oli");
        assertTrue(MGSdkPlatform.getInstance().getWeiXinStore().getWeiXinRefreshToken().startsWith("R"));

        // On the second login a refresh token is stored, so tapping the icon signs in with no new
        // code, and the token must differ afterwards, showing it was renewed.
        String refresh = MGSdkPlatform.getInstance().getWeiXinStore().getWeiXinRefreshToken();
        UnityPlayer.SENT.clear();
        host.game.login();
        host.openWrapper();
        tapIcon(GameHost.dialog(), "WeiXin");
        awaitNewAccountLogin("weixin_wx-oli");
        assertTrue(!refresh.equals(MGSdkPlatform.getInstance().getWeiXinStore().getWeiXinRefreshToken()));
    }

    @Test
    public void cancelledSignInAndMissingAppLogNobodyIn() {
        Dialog login = LoginTest.openLoginDialog(new GameHost());
        // No Facebook user is set, so the stub answers cancel; neither QQ nor WeChat is installed,
        // so their icons only toast.
        click(login, "mg_sdk_login_facebook_button");
        tapIcon(login, "QQ");
        awaitToast("未安装QQ客户端");
        tapIcon(login, "WeiXin");
        awaitToast("未安装微信客户端");
        assertTrue(login.isShowing());
        assertTrue(UnityPlayer.SENT.stream().noneMatch(m -> m.contains("onLoginFinish")));
    }

    @Test
    public void weChatErrorAnswerEndsTheWaitAndAsksForANewCode() {
        install("com.tencent.mm");
        Dialog login = LoginTest.openLoginDialog(new GameHost());
        // A refresh token the server refuses; the error answer must clear it to empty, close any
        // progress dialog and log nobody in.
        MGSdkPlatform.getInstance().getWeiXinStore().setWeiXinRefreshToken("Rexpired");
        tapIcon(login, "WeiXin");
        awaitToast("Network error，please retry");
        assertEquals("", MGSdkPlatform.getInstance().getWeiXinStore().getWeiXinRefreshToken());
        assertFalse(GameHost.dialog() instanceof ProgressDialog && GameHost.dialog().isShowing());
        assertTrue(UnityPlayer.SENT.stream().noneMatch(m -> m.contains("onLoginFinish")));
    }

    @Test
    public void qqSessionWithoutStoredIdLeavesNoWaitOpen() {
        install("com.tencent.mobileqq");
        Dialog login = LoginTest.openLoginDialog(new GameHost());
        // The shared Tencent object gets a token and open id directly, with no id stored by the
        // SDK; tapping QQ must not leave a progress dialog showing.
        QQLogin.mTencent.setAccessToken("T1", "7776000");
        QQLogin.mTencent.setOpenId("qq-kim");
        tapIcon(login, "QQ");
        assertFalse(GameHost.dialog() instanceof ProgressDialog && GameHost.dialog().isShowing());
    }

    @Test
    public void webLoginPageNotifySetsTheUser() throws Exception {
        GameHost host = new GameHost().init();
        LoginView_ThirdLogin page = new LoginView_ThirdLogin(host.game);
        host.game.setContentView(page);
        GameHost.await("web view", () -> GameHost.findWebView(page) != null);
        // The page's script calls in on the bridge's own thread.
        Throwable[] failure = new Throwable[1];
        // Any throwable is saved in failure[0] so the test thread can assert on it after join.
        Thread bridge = new Thread(() -> {
            try {
                H5GameTest.pageNotifies(GameHost.findWebView(page), "{\"Result\":\"success\",\"BindPhone\":\"true\",\"BindEmail\":\"false\","
                        + "\"PasswordProtected\":\"false\",\"AccountFull\":\"web_user\",\"Id\":\"777\",\"Token\":\"UWEB\"}");
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // Console output is captured during the call so the test can check that the token UWEB is
        // never printed.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        bridge.start();
        bridge.join();
        // Restored right after join and before any assert, so a failing assert cannot leave
        // System.out redirected.
        System.setOut(console);
        assertNull(failure[0]);
        // The page hides itself once the notify succeeds; the user fields are read only after
        // that.
        GameHost.await("page closes", () -> page.getVisibility() == View.GONE);
        assertEquals("web_user", MGSdkPlatform.getInstance().getUserInfo().getAccount());
        assertEquals("777", MGSdkPlatform.getInstance().getUserInfo().getId());
        assertTrue(MGSdkPlatform.getInstance().getUserInfo().getBindPhone());
        assertFalse(printed.toString().contains("UWEB"));
    }
}
