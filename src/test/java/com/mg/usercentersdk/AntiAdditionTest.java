/*
 * Robolectric tests of the real-name certification step that follows sign-in when the demo app's
 * anti-addiction switch is on. Each test turns the switch on before and off after, so other test
 * classes see it off. One helper signs in through the login dialog, waits for that wrapper to
 * finish, opens the next wrapper and expects an AntiAdditionDialog; another types a name and ID
 * number and submits. The tests check that an adult completes login, that refused input leaves the
 * dialog open with a toast, and that an account that already has an age skips the step.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.await;
import static com.mg.usercentersdk.GameHost.awaitLogin;
import static com.mg.usercentersdk.GameHost.awaitToast;
import static com.mg.usercentersdk.GameHost.click;
import static com.mg.usercentersdk.GameHost.dialog;
import static com.mg.usercentersdk.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.mg.usercentersdk.platform.AntiAdditionDialog;
import com.mg.usercentersdk.stub.UserCenterServer;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.widget.WrapperActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiAdditionTest {
    /**
     * One number the server accepts as an adult and one it refuses as under 18, as the tests below
     * expect.
     */
    static final String ADULT_ID = "110101199003070011";
    static final String MINOR_ID = "110101201506010029";

    @Before
    public void switchOn() {
        // SERVER is shared static state, and the @After reset runs even when a test fails.
        SERVER.apps.get("mg-demo-app").antiAddiction = true;
    }

    @After
    public void switchOff() {
        SERVER.apps.get("mg-demo-app").antiAddiction = false;
    }

    /** Signs in with the switch on: the uncertified user lands in AntiAdditionDialog. */
    static Dialog signInToCertification(GameHost host, UserCenterServer.Account account, String password) {
        LoginTest.signIn(LoginTest.openLoginDialog(host), account.name, password);
        WrapperActivity loginWrapper = WrapperActivity.getInstance();
        // Certification runs in a new wrapper, so the test first waits for the login wrapper to
        // finish and then hands it to GameHost.openWrapper to open the one that follows.
        await("login dialog closed", loginWrapper::isFinishing);
        GameHost.openWrapper(loginWrapper);
        Dialog anti = dialog();
        assertTrue(anti instanceof AntiAdditionDialog);
        return anti;
    }

    static void certify(Dialog anti, String name, String id) {
        type(anti, "mg_sdk_anti_name_edittext", name);
        type(anti, "mg_sdk_anti_Idcard_edittext", id);
        click(anti, "mg_sdk_submit_certification_button");
    }

    @Test
    public void adultCertifiesAndLoginCompletes() {
        // nanoTime modulo 100000 gives a suffix of at most five digits, e.g. 4821, so repeated
        // runs against the shared server rarely reuse a name.
        UserCenterServer.Account ivy = SERVER.createAccount("ivy_" + System.nanoTime() % 100000, "secret7");
        Dialog anti = signInToCertification(new GameHost(), ivy, "secret7");
        // No login callback may reach the game before certification is submitted.
        assertTrue(UnityPlayer.SENT.stream().noneMatch(m -> m.contains("onLoginFinish")));
        certify(anti, "张三", ADULT_ID);
        awaitLogin(ivy.id, ivy.name);
        // The account's age is read after certification and must be at least 18.
        assertTrue(ivy.age >= 18);
    }

    @Test
    public void emptyBadCardAndMinorAreRefused() {
        UserCenterServer.Account jon = SERVER.createAccount("jon_" + System.nanoTime() % 100000, "secret8");
        Dialog anti = signInToCertification(new GameHost(), jon, "secret8");
        WrapperActivity wrapper = WrapperActivity.getInstance();
        // Three refusals in turn on one dialog: an empty number, a number the server rejects, then
        // the minor's number, each with its own toast.
        certify(anti, "李四", "");
        awaitToast(wrapper.getString(ResourceManager.mg_sdk_anti_addition_cardId_error));
        certify(anti, "李四", "110101199003070012");
        awaitToast(wrapper.getString(ResourceManager.mg_sdk_anti_addition_certTipsErr));
        certify(anti, "李四", MINOR_ID);
        awaitToast(wrapper.getString(ResourceManager.mg_sdk_anti_addition_certTipsUnder18));
        // After all three, the dialog is still open and the game has had no login callback.
        assertTrue(anti.isShowing());
        assertTrue(UnityPlayer.SENT.stream().noneMatch(m -> m.contains("onLoginFinish")));
    }

    @Test
    public void certifiedAdultLogsInAtOnce() {
        UserCenterServer.Account kim = SERVER.createAccount("kim_" + System.nanoTime() % 100000, "secret9");
        // Giving the account an age before sign-in makes it count as certified, so no
        // AntiAdditionDialog appears.
        kim.age = 30;
        GameHost host = new GameHost();
        LoginTest.signIn(LoginTest.openLoginDialog(host), kim.name, "secret9");
        awaitLogin(kim.id, kim.name);
        // isLogin reports 1 once the game is logged in.
        assertEquals(1, host.game.isLogin());
    }
}
