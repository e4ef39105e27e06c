/*
 * Drives sign-in through the SDK's dialogs as a player would, typing into fields and clicking
 * buttons found by their view tags in the latest shown dialog. The static helpers are shared with
 * other tests: openLoginDialog runs init and login and moves from the register dialog to
 * LoginDialog, and signedIn adds a server account and signs it in until Unity hears of it. The
 * tests check a good sign-in and that empty or wrong passwords keep the dialog open.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.awaitLogin;
import static com.mg.usercentersdk.GameHost.awaitToast;
import static com.mg.usercentersdk.GameHost.click;
import static com.mg.usercentersdk.GameHost.dialog;
import static com.mg.usercentersdk.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.LoginDialog;
import com.mg.usercentersdk.stub.UserCenterServer;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** login() with no stored account opens the register dialog; its account-login button opens LoginDialog. */
    static Dialog openLoginDialog(GameHost host) {
        host.init().game.login();
        host.openWrapper();
        return loginFromRegisterDialog();
    }

    static Dialog loginFromRegisterDialog() {
        // After the click the latest dialog must be a LoginDialog; the assertion fails if any
        // other dialog came up.
        click(dialog(), "mg_sdk_account_login_button");
        Dialog login = dialog();
        assertTrue(login instanceof LoginDialog);
        return login;
    }

    static void signIn(Dialog login, String account, String password) {
        type(login, "mg_sdk_login_dialog_userid_edittext", account);
        type(login, "mg_sdk_login_dialog_password_edittext", password);
        click(login, "mg_sdk_login_dialog_login_button");
    }

    /** A new account at the server, signed in through the login dialog until Unity hears of it. */
    static UserCenterServer.Account signedIn(GameHost host, String prefix, String password) {
        // The nanoTime suffix keeps the name unique among the accounts the shared server already
        // holds.
        UserCenterServer.Account account = SERVER.createAccount(prefix + System.nanoTime() % 100000, password);
        signIn(openLoginDialog(host), account.name, password);
        awaitLogin(account.id, account.name);
        return account;
    }

    @Test
    public void typedAccountSignsInAndReachesUnity() {
        GameHost host = new GameHost();
        UserCenterServer.Account alice = signedIn(host, "alice_", "secret1");
        // isLogin returns 1 once signed in; the stored account list starts with the new name, and
        // the wrapper activity finishes after login.
        assertEquals(1, host.game.isLogin());
        assertEquals(alice.name, MGSdkPlatform.getInstance().getStore().getAccountList()[0]);
        assertTrue(WrapperActivity.getInstance().isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheDialog() {
        UserCenterServer.Account bob = SERVER.createAccount("bob_" + System.nanoTime() % 100000, "secret2");
        GameHost host = new GameHost();
        Dialog login = openLoginDialog(host);
        WrapperActivity wrapper = WrapperActivity.getInstance();

        // The empty-field toast is taken from the SDK's string resource, while the wrong-password
        // toast is compared as literal text.
        signIn(login, bob.name, "");
        awaitToast(wrapper.getString(R.string.mg_sdk_username_password_no_null));

        signIn(login, bob.name, "wrong-password");
        awaitToast("账号或密码错误");
        // Neither failure may close the dialog or mark the game as signed in.
        assertTrue(login.isShowing());
        assertEquals(0, host.game.isLogin());
    }
}
