/*
 * Drives the account-register dialog through the GameHost harness. openRegisterDialog starts the
 * game's login, opens the wrapper and checks that the dialog on screen is an
 * AccountRegisterDialog. register fills the tagged account and password fields and presses
 * quick-register. The tests cover three cases: a fresh name that signs in, the dialog's refusals,
 * and the privacy link on a plain Activity.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.awaitNewAccountLogin;
import static com.mg.usercentersdk.GameHost.awaitToast;
import static com.mg.usercentersdk.GameHost.click;
import static com.mg.usercentersdk.GameHost.dialog;
import static com.mg.usercentersdk.GameHost.type;
import static com.mg.usercentersdk.GameHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;

import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.AccountRegisterDialog;
import com.mg.usercentersdk.platform.custom.HyperLinkTextView;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    static Dialog openRegisterDialog(GameHost host) {
        host.init().game.login();
        host.openWrapper();
        Dialog register = dialog();
        assertTrue(register instanceof AccountRegisterDialog);
        return register;
    }

    static void register(Dialog dialog, String account, String password) {
        type(dialog, "mg_sdk_login_dialog_userid_edittext", account);
        type(dialog, "mg_sdk_login_dialog_password_edittext", password);
        click(dialog, "mg_sdk_quick_register_button");
    }

    @Test
    public void newNameRegistersAndSignsIn() {
        GameHost host = new GameHost();
        Dialog dialog = openRegisterDialog(host);
        ((CheckBox) view(dialog, "mg_sdk_check_item")).setChecked(true);
        // nanoTime modulo 100000 gives a suffix of at most five digits, for example carol_4217, so
        // repeated runs are unlikely to reuse a name.
        String name = "carol_" + System.nanoTime() % 100000;
        register(dialog, name, "pass_word1");
        awaitNewAccountLogin(name);
        // The new account is expected at the head of the stored account list, and isLogin()
        // reports 1 once signed in.
        assertEquals(name, MGSdkPlatform.getInstance().getStore().getAccountList()[0]);
        assertEquals(1, host.game.isLogin());
    }

    @Test
    public void dialogRulesAndTakenNameAreRefused() {
        // Created before the dialog opens, so the last attempt below hits a name the server
        // already holds.
        SERVER.createAccount("taken_name", "whatever1");
        GameHost host = new GameHost();
        Dialog dialog = openRegisterDialog(host);
        WrapperActivity wrapper = WrapperActivity.getInstance();

        // The terms box is still unchecked here, so this otherwise valid attempt is refused with
        // the observe-terms toast.
        register(dialog, "dave_01", "pass_word1");
        awaitToast(wrapper.getString(R.string.mg_sdk_observe_term));
        ((CheckBox) view(dialog, "mg_sdk_check_item")).setChecked(true);

        // Each following attempt breaks one rule: dave is too short, a hyphen is refused, and pw1
        // is too short for a password.
        register(dialog, "dave", "pass_word1");
        awaitToast(wrapper.getString(R.string.login_view_sign_up_account_len_error));
        register(dialog, "dave-01", "pass_word1");
        awaitToast(wrapper.getString(R.string.login_view_sign_up_user_name_error));
        register(dialog, "dave_01", "pw1");
        awaitToast(wrapper.getString(R.string.login_view_sign_up_password_length_error));
        register(dialog, "taken_name", "pass_word1");
        awaitToast("账号已存在");
        // After all five refusals the dialog stays open and the game is still logged out.
        assertTrue(dialog.isShowing());
        assertEquals(0, host.game.isLogin());
    }

    @Test
    public void privacyLinkOnAPlainActivityReachesTheLinkHandler() {
        new GameHost().init();
        // A plain Activity, not WrapperActivity, hosts the dialog here, so the link must work
        // without the SDK's wrapper.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        AccountRegisterDialog dialog = new AccountRegisterDialog(plain);
        dialog.show();
        HyperLinkTextView agreement = dialog.findViewById(R.id.agreement);
        List<String> opened = new ArrayList<>();
        agreement.linkHandler.add((sender, url) -> opened.add(url));
        Spanned text = (Spanned) agreement.getText();
        // Clicking the first clickable span of the agreement text must hand exactly the app's
        // privacy URL to the registered handler.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        assertEquals(List.of(MGSdkPlatform.getInstance().getAppInfo().getPrivacyUrl()), opened);
        assertEquals("", new HyperLinkTextView(plain).getText().toString());
    }
}
