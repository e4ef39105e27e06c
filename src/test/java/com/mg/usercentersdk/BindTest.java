/*
 * Robolectric tests of binding an e-mail address, or signing up by phone, through BindEmailDialog.
 * Codes are not shown in the UI, so codeFromLog scans SERVER.log for the last line addressed to
 * the target and returns its digits. openBindEmail reaches the dialog from the quick-login screen
 * by clicking the URLSpan whose URL ends in "/bindEmail", then ticks the mg_sdk_check_item
 * checkbox. The tests cover a successful bind, refused input (bad address, empty code, wrong code)
 * and a phone sign-up that logs in a new account.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.await;
import static com.mg.usercentersdk.GameHost.awaitNewAccountLogin;
import static com.mg.usercentersdk.GameHost.awaitToast;
import static com.mg.usercentersdk.GameHost.click;
import static com.mg.usercentersdk.GameHost.dialog;
import static com.mg.usercentersdk.GameHost.type;
import static com.mg.usercentersdk.GameHost.view;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.BindEmailDialog;
import com.mg.usercentersdk.stub.UserCenterServer;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BindTest {

    /** The code that the server stand-in wrote to its log for a target. */
    static String codeFromLog(String target) {
        // Pattern.quote keeps characters such as "." or "+" in the target literal, which matters
        // for "+86-" phone targets.
        Pattern line = Pattern.compile(".* to " + Pattern.quote(target) + ": verification code (\\d+)");
        String code = null;
        for (String entry : SERVER.log) {
            Matcher m = line.matcher(entry);
            // Later matches overwrite earlier ones, so the newest code for the target wins; null
            // means none was logged.
            if (m.matches()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Types the address, asks for a code and waits until the dialog says it was sent. */
    static String getCode(Dialog bind, String typed, String target) {
        type(bind, "bind_number_edit_test", typed);
        // The sent toast is awaited before the log is read, so the code line is written by then.
        click(bind, "get_verification_code_button");
        awaitToast(WrapperActivity.getInstance().getString(R.string.mg_sdk_string_message_code_has_send));
        // typed and target differ for phones, where the log names the number with a "+86-" prefix.
        return codeFromLog(target);
    }

    /** After a sign-in, login() again shows the quick-login dialog, whose link opens BindEmailDialog. */
    static Dialog openBindEmail(GameHost host) {
        host.game.login();
        host.openWrapper();
        // Only spans ending in "/bindEmail" are clicked; other links in the same text are left
        // alone.
        TextView link = (TextView) dialog().findViewById(R.id.bindEmail);
        Spanned text = (Spanned) link.getText();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            if (span.getURL().endsWith("/bindEmail")) {
                span.onClick(link);
            }
        }
        Dialog bind = dialog();
        // Compares the exact class rather than using instanceof, so a subclass would fail.
        assertEquals(BindEmailDialog.class, bind.getClass());
        ((CheckBox) view(bind, "mg_sdk_check_item")).setChecked(true);
        return bind;
    }

    @Test
    public void emailCodeFromTheLogBindsTheAccount() {
        GameHost host = new GameHost();
        UserCenterServer.Account gus = LoginTest.signedIn(host, "gus_", "secret5");
        Dialog bind = openBindEmail(host);
        // Account name plus a fixed domain makes the address unique per run.
        String email = gus.name + "@mail.example.com";
        type(bind, "verification_code_edit_test", getCode(bind, email, email));
        click(bind, "mg_sdk_bind_button");
        // The bind is checked on the server's account record first, then through the success
        // toast.
        await("e-mail bound", () -> email.equals(gus.email));
        awaitToast(WrapperActivity.getInstance().getString(R.string.mg_sdk_bind_mobile_success_hint));
    }

    @Test
    public void badAddressEmptyAndWrongCode() {
        GameHost host = new GameHost();
        UserCenterServer.Account hal = LoginTest.signedIn(host, "hal_", "secret6");
        Dialog bind = openBindEmail(host);
        WrapperActivity wrapper = WrapperActivity.getInstance();
        // Refused by the e-mail format check before any code is requested.
        type(bind, "bind_number_edit_test", "not-an-email");
        click(bind, "get_verification_code_button");
        awaitToast(wrapper.getString(R.string.login_view_bind_email_bad_email));

        String email = hal.name + "@mail.example.com";
        getCode(bind, email, email);
        click(bind, "mg_sdk_bind_button");
        // A code was sent but the field is still empty, so bind is refused with the empty-code
        // toast.
        awaitToast(wrapper.getString(R.string.mg_sdk_verification_code_no_null));
        // Chooses a code sure to differ from the logged one: "111111" if the real code is
        // "000000", else "000000".
        type(bind, "verification_code_edit_test", "000000".equals(codeFromLog(email)) ? "111111" : "000000");
        click(bind, "mg_sdk_bind_button");
        awaitToast("验证码错误");
        // The refused attempts leave the account's email at "".
        assertEquals("", hal.email);
    }

    @Test
    public void phoneSignUpFromTheLoginDialog() {
        GameHost host = new GameHost();
        Dialog login = LoginTest.openLoginDialog(host);
        // Tapping the "Phone" option opens the same BindEmailDialog.
        ThirdPartyLoginTest.tapIcon(login, "Phone");
        Dialog bind = dialog();
        assertEquals(BindEmailDialog.class, bind.getClass());
        ((CheckBox) view(bind, "mg_sdk_check_item")).setChecked(true);
        // The remainder is padded to 8 digits after "139", giving 11 digits; e.g. remainder 4521
        // gives "13900004521".
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        type(bind, "verification_code_edit_test", getCode(bind, phone, "+86-" + phone));
        click(bind, "mg_sdk_bind_button");
        // The new account's name is expected as "p86" followed by the number.
        awaitNewAccountLogin("p86" + phone);
    }
}
