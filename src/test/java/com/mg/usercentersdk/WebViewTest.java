/*
 * Tests MgWebViewProxy on Robolectric's shadow WebView. The first test registers page events, a
 * JavaScript object and a native callback, then opens a URL. It then fires the client's start and
 * finish hooks by hand and calls the AndroidNative bridge with a JSON message naming the callback
 * id. Finally it closes and destroys the view. The second runs a local HttpServer to show that,
 * with a custom header set, requests fetched through shouldInterceptRequest keep the session
 * cookie, while a POST is left to the WebView.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mg.usercentersdk.assi.webview.MgWebViewProxy;
import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void loadsRegistersFiresEventsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MgWebViewProxy proxy = new MgWebViewProxy(activity);
        List<String> events = new ArrayList<>();
        // Events go into one list in order, so the assert below also checks that begin comes
        // before loaded.
        proxy.EVENT_URL_BEGIN_LOAD.add((sender, url) -> events.add("begin " + url));
        proxy.EVENT_URL_LOADED.add((sender, url) -> events.add("loaded " + url));
        Object external = new Object();
        proxy.addJavascriptInterface(external, "external");
        String[][] received = new String[1][];
        // The returned id is what the page must send as nativeCallBackID; this callback keeps the
        // params it receives in received[0].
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
        // The shadow WebView does not run page loads, so onPageStarted and onPageFinished are
        // called by hand on the client the proxy installed.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://page.example/help", null);
        client.onPageFinished(web, "http://page.example/help");
        assertEquals(List.of("begin http://page.example/help", "loaded http://page.example/help"), events);

        MgWebview page = (MgWebview) shadowOf(web).getJavascriptInterface("AndroidNative");
        // The JSON names the callback by its id and carries params a and b, which arrive as the
        // callback's varargs.
        page.call("{\"nativeCallBackID\":\"" + callbackId + "\",\"params\":[\"a\",\"b\"]}");
        assertArrayEquals(new String[]{"a", "b"}, received[0]);

        // Closing loads about:blank and hides the root with GONE; the settings are also expected
        // never to allow mixed content.
        proxy.getWebviewRoot().findViewById(R.id.btnClose).performClick();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, proxy.getWebviewRoot().getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // After Destroy the root no longer contains a WebView.
        proxy.webview.Destroy();
        assertNull(GameHost.findWebView(proxy.getWebviewRoot()));
    }

    @Test
    public void customHeaderFetchKeepsThePageSessionAndLeavesFormsToTheWebView() throws Exception {
        List<String> cookies = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request's Cookie header, as the string null when there is none, then sets
        // sid=S1 and sends headers only, since -1 means no body.
        site.createContext("/", exchange -> {
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            exchange.getResponseHeaders().add("Set-Cookie", "sid=S1");
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        site.start();
        String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/shop";
        MgWebViewProxy proxy = new MgWebViewProxy(Robolectric.buildActivity(Activity.class).setup().get());
        WebView web = GameHost.findWebView(proxy.getWebviewRoot());
        proxy.AddCustomHeader("X-Game", "mg-demo-app");
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Two fetches of the same URL: the first arrives with no cookie and the second sends back
        // sid=S1, so the fetches share one cookie store.
        client.shouldInterceptRequest(web, url);
        client.shouldInterceptRequest(web, url);
        assertEquals(List.of("null", "sid=S1"), cookies);
        // A POST returns null, so the WebView submits the form itself.
        assertNull(client.shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "POST";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        }));
        // Stopping with no delay frees the port at once.
        site.stop(0);
    }
}
