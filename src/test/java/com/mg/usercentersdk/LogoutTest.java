/*
 * Covers leaving and changing the game activity's signed-in state: logout through to the server's
 * sign-out and back to the register dialog, and a Google sign-in whose result comes back through
 * the game activity's onActivityResult. The Google test sets a system property for the stub
 * sign-in, and clears it and signs the client out in a finally block so later tests start signed
 * out.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.await;
import static com.mg.usercentersdk.GameHost.awaitMessage;
import static com.mg.usercentersdk.GameHost.awaitNewAccountLogin;
import static com.mg.usercentersdk.GameHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.mg.usercentersdk.platform.AccountRegisterDialog;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutThenLoginOpensTheRegisterDialog() {
        GameHost host = new GameHost();
        LoginTest.signedIn(host, "pam_", "secret11");
        assertEquals(1, host.game.isLogin());
        String token = host.game.getToken();
        assertEquals(MGSdkPlatform.getInstance().getAppInfo().getToken(), token);
        assertEquals("mg-channel-1", host.game.getChannelCode());
        assertEquals("v1.3.5.8", MGSdkPlatform.getInstance().getVersion());

        host.game.logout();
        awaitMessage("onLogoutFinish(success)");
        // The server log's last entry must be the sign-out request, so no request may follow it.
        await("signed out at the server", () -> SERVER.log.get(SERVER.log.size() - 1).equals("GET /user/signout"));
        assertEquals(0, host.game.isLogin());

        host.game.login();
        host.openWrapper();
        // After logout, login must open AccountRegisterDialog again.
        assertTrue(GameHost.dialog() instanceof AccountRegisterDialog);
    }

    @Test
    public void gameActivityHandsSignInResultsToTheLoginInProgress() {
        System.setProperty("stub.google.user", "quinn");
        try {
            GameHost host = new GameHost();
            click(LoginTest.openLoginDialog(host), "mg_sdk_login_google_button");
            // The intent the wrapper started for a result is handed back to the game activity with
            // request code 9002, and the SDK must route it to the login in progress.
            Intent signIn = shadowOf(WrapperActivity.getInstance()).getNextStartedActivityForResult().intent;
            host.game.onActivityResult(9002, Activity.RESULT_OK, signIn);
            // The server creates the account google_g-quinn from the stub user, and the login must
            // reach Unity.
            awaitNewAccountLogin("google_g-quinn");
        } finally {
            System.clearProperty("stub.google.user");
            GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        }
    }
}
