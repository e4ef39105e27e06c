/*
 * Checks init against the stub server: the values read from the game's meta-data and the init
 * reply, and that two requests sent together through the shared HttpRequest each answer their own
 * callback.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initReadsMetaDataAndReachesUnity() {
        GameHost host = new GameHost().init();
        AppInfo app = MGSdkPlatform.getInstance().getAppInfo();
        assertEquals("mg-demo-app", app.getAppKey());
        assertEquals("mg-channel-1", host.game.getChannelCode());
        assertEquals("MG Demo", app.getName());
        // The token must start with S, and five third-party logins must arrive with the app info.
        assertTrue(host.game.getToken().startsWith("S"));
        assertEquals(5, app.getLstThirdLogin().size());
        assertFalse(UnityPlayer.SENT.contains("MGSDKListener.onInitFinish(fail)"));
    }

    @Test
    public void twoRequestsAtOnceAnswerEachCaller() {
        new GameHost().init();
        // CopyOnWriteArrayList, because replies may be added off the test thread while the await
        // polls the sizes.
        List<Integer> first = new CopyOnWriteArrayList<>();
        List<Integer> second = new CopyOnWriteArrayList<>();
        HttpRequest.getInstance().doRequestAllowRegister((code, status, element, error) -> first.add(code));
        HttpRequest.getInstance().doRequestGetVisitorAccount((code, status, element, error) -> second.add(code));
        GameHost.await("both replies", () -> first.size() + second.size() == 2);
        // Each callback gets the request type as its code, so each list holding only its own type
        // shows the replies were not crossed.
        assertEquals(List.of(HttpRequest.REQUEST_TYPE_ALLOW_REGISTER), first);
        assertEquals(List.of(HttpRequest.REQUEST_TYPE_GET_VISITOR_ACCOUNT), second);
    }
}
