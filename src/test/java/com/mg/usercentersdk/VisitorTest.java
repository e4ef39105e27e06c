/*
 * Drives the visitor login dialog, which is opened by pressing the visitor button on the login
 * dialog and waiting until a VisitorLoginDialog is showing. The first test checks that the dialog
 * is prefilled with a server-issued account not yet on the server and with the visitor password,
 * and that pressing the button signs that account in. The second checks that an edited name is
 * validated and that back returns to the register dialog.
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
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.AccountRegisterDialog;
import com.mg.usercentersdk.platform.VisitorLoginDialog;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

    static Dialog openVisitorDialog() {
        GameHost host = new GameHost();
        click(LoginTest.openLoginDialog(host), "mg_sdk_visitor_login_button");
        await("visitor dialog", () -> dialog() instanceof VisitorLoginDialog && dialog().isShowing());
        return dialog();
    }

    static String text(Dialog dialog, String tag) {
        return ((EditText) view(dialog, tag)).getText().toString();
    }

    @Test
    public void visitorAccountFromTheServerSignsIn() {
        Dialog visitor = openVisitorDialog();
        String account = text(visitor, "mg_sdk_login_dialog_userid_edittext");
        assertEquals(MGSdkPlatform.getInstance().getVisitorInfo().getPsd(), text(visitor, "mg_sdk_login_dialog_password_edittext"));
        // The proposed account does not exist on the server yet, so pressing the visitor button
        // below must create it.
        assertNull(SERVER.accounts.get(account));
        ((CheckBox) view(visitor, "mg_sdk_check_item")).setChecked(true);
        click(visitor, "mg_sdk_visitor_login_button");
        awaitNewAccountLogin(account);
        assertEquals(account, MGSdkPlatform.getInstance().getStore().getAccountList()[0]);
    }

    @Test
    public void editedNameIsCheckedAndBackReturnsToRegister() {
        Dialog visitor = openVisitorDialog();
        ((CheckBox) view(visitor, "mg_sdk_check_item")).setChecked(true);
        // abc is too short, so the visitor button is refused with the same length toast that
        // registering uses.
        type(visitor, "mg_sdk_login_dialog_userid_edittext", "abc");
        click(visitor, "mg_sdk_visitor_login_button");
        awaitToast(WrapperActivity.getInstance().getString(R.string.login_view_sign_up_account_len_error));

        click(visitor, "mg_sdk_visitor_back_button");
        await("register dialog", () -> dialog() instanceof AccountRegisterDialog && dialog().isShowing());
    }
}
