/*
 * Robolectric tests of the quick-login dialog that login() shows when an account is stored. One
 * test signs in, calls login() again, checks that the stored name is filled in and that one tap
 * logs in with the same token. The other stores accounts directly, then checks a wrong stored
 * password, the show-password checkbox, deleting an entry from the dropdown list, the back button,
 * and the switch-account button that starts a login wrapper.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.awaitLogin;
import static com.mg.usercentersdk.GameHost.awaitToast;
import static com.mg.usercentersdk.GameHost.click;
import static com.mg.usercentersdk.GameHost.dialog;
import static com.mg.usercentersdk.GameHost.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mg.usercentersdk.platform.ExistingAccountLoginDialog;
import com.mg.usercentersdk.stub.UserCenterServer;
import com.mg.usercentersdk.util.FunctionConfig;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExistingAccountTest {

    @Test
    public void secondLoginSignsInTheStoredAccountWithOneTap() {
        GameHost host = new GameHost();
        UserCenterServer.Account erin = LoginTest.signedIn(host, "erin_", "secret3");

        host.game.login();
        host.openWrapper();
        Dialog quick = dialog();
        assertTrue(quick instanceof ExistingAccountLoginDialog);
        assertEquals(erin.name, ((EditText) view(quick, "mg_sdk_login_dialog_userid_edittext")).getText().toString());
        // The token must be unchanged after the one-tap login.
        String firstToken = host.game.getToken();
        click(quick, "enter_game_button");
        awaitLogin(erin.id, erin.name);
        assertEquals(firstToken, host.game.getToken());
    }

    @Test
    public void deleteSwitchAndWrongStoredPassword() {
        UserCenterServer.Account fay = SERVER.createAccount("fay_" + System.nanoTime() % 100000, "secret4");
        GameHost host = new GameHost().init();
        MGSDKAccountStore store = MGSdkPlatform.getInstance().getStore();
        // Two stored entries under type "ACCOUNT": one the server has no account for, and one with
        // the wrong password.
        store.saveAccount("gone_account", "pw", "ACCOUNT", "1");
        store.saveAccount(fay.name, "not-her-password", "ACCOUNT", fay.id);
        host.game.login();
        host.openWrapper();
        Dialog quick = dialog();
        WrapperActivity wrapper = WrapperActivity.getInstance();

        click(quick, "enter_game_button");
        // The stored password is wrong, so the error toast shows and the dialog stays open.
        awaitToast("账号或密码错误");
        assertTrue(quick.isShowing());

        // Unticking the password box shows the password as text.
        ((CheckBox) view(quick, "mg_sdk_password_control")).setChecked(false);
        EditText password = (EditText) view(quick, "mg_sdk_login_dialog_password_edittext");
        // TYPE_MASK_CLASS keeps only the class bits, so password variation flags do not affect the
        // comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);

        click(quick, "mg_sdk_login_dialog_userlist_imagebutton");
        ListView list = (ListView) view(quick, "mg_sdk_login_dialog_userlist_listview");
        // Row 1 must be the "gone_account" entry, since after its delete button is clicked only
        // fay's name is left in the store.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(row.findViewWithTag("mg_sdk_username_del_button").performClick());
        assertArrayEquals(new String[]{fay.name}, store.getAccountList());

        // Back hides the dialog; the switch button below is then clicked on the hidden dialog's
        // view directly.
        click(quick, "mg_sdk_btn_back");
        assertTrue(!quick.isShowing());

        click(quick, "switch_account_button");
        // shadowOf reads the intent the wrapper started, which must carry the login function code
        // while the wrapper itself is finishing.
        Intent next = shadowOf(wrapper).getNextStartedActivity();
        assertEquals(FunctionConfig.FUNCTION_CODE_LOGIN, next.getIntExtra(FunctionConfig.FUNCTION_CODE, 0));
        assertTrue(wrapper.isFinishing());
    }
}
