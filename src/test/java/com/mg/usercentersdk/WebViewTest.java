package com.mg.usercentersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mg.usercentersdk.assi.webview.MgWebViewProxy;
import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void loadsRegistersFiresEventsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MgWebViewProxy proxy = new MgWebViewProxy(activity);
        List<String> events = new ArrayList<>();
        proxy.EVENT_URL_BEGIN_LOAD.add((sender, url) -> events.add("begin " + url));
        proxy.EVENT_URL_LOADED.add((sender, url) -> events.add("loaded " + url));
        Object external = new Object();
        proxy.addJavascriptInterface(external, "external");
        String[][] received = new String[1][];
        String callbackId = proxy.registerJsNativeCallBack(new MgWebview.IJsNativeCallBack() {
            String id;

            public void setID(String id) {
                this.id = id;
            }

            public String getID() {
                return id;
            }

            public String getName() {
                return "share";
            }

            public void onCallInJs(String... params) {
                received[0] = params;
            }
        });
        activity.setContentView(proxy.getWebviewRoot());
        proxy.open("http://page.example/help");

        WebView web = GameHost.findWebView(proxy.getWebviewRoot());
        assertEquals("http://page.example/help", shadowOf(web).getLastLoadedUrl());
        assertSame(external, shadowOf(web).getJavascriptInterface("external"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://page.example/help", null);
        client.onPageFinished(web, "http://page.example/help");
        assertEquals(List.of("begin http://page.example/help", "loaded http://page.example/help"), events);

        MgWebview page = (MgWebview) shadowOf(web).getJavascriptInterface("AndroidNative");
        page.call("{\"nativeCallBackID\":\"" + callbackId + "\",\"params\":[\"a\",\"b\"]}");
        assertArrayEquals(new String[]{"a", "b"}, received[0]);

        proxy.getWebviewRoot().findViewById(R.id.btnClose).performClick();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, proxy.getWebviewRoot().getVisibility());
    }
}
