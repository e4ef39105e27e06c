/*
 * Plays a purchase from the game's call through the pay view and its web pay page to the results
 * Unity receives. payOnThePage acts as the browser: it reads the pay URL's redirect by hand, tells
 * the web view client of the checkout page, and calls the page's MgExchange interface with the
 * arguments taken from the checkout HTML. The stub server's order map then gives the test the
 * order, whose paid flag decides which result the SDK reports when the page is closed.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.await;
import static com.mg.usercentersdk.GameHost.awaitMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.stub.UserCenterServer;
import com.mg.usercentersdk.widget.WrapperActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** Signs in and opens the pay view for 60 gems; returns the order that the pay page made. */
    static UserCenterServer.Order payThroughThePage(GameHost host) throws Exception {
        LoginTest.signedIn(host, "pay_", "secret0");
        host.game.payPurchase("gem_60", "sixty gems", "cb-1");
        return payOnThePage(host.openWrapper());
    }

    /** Picks the first pay method in the pay view and plays its pay page to the page's result call. */
    static UserCenterServer.Order payOnThePage(WrapperActivity wrapper) throws Exception {
        TextView price = wrapper.findViewById(R.id.txtPayNum);
        // The price arrives asynchronously; 60 gems must show a price ending in 6.00.
        await("price", () -> price.getText().toString().endsWith("6.00"));
        ImageButton method = (ImageButton) ((ViewGroup) wrapper.findViewById(R.id.paychannels)).getChildAt(0);
        assertEquals(View.VISIBLE, method.getVisibility());
        assertTrue(method.performClick());

        // Play the browser: follow the pay page to its checkout page, then run the page's script.
        WebView web = GameHost.findWebView(wrapper.getWindow().getDecorView());
        String payUrl = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(payUrl).openConnection();
        // Redirects are not followed so the Location header, the checkout URL, can be read.
        connection.setInstanceFollowRedirects(false);
        String checkout = connection.getHeaderField("Location");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // After the client sees the checkout URL load and finish, MgWebview's MG_ORDER_KEY must
        // equal the URL's last path segment.
        client.shouldOverrideUrlLoading(web, checkout);
        client.onPageFinished(web, checkout);
        String orderKey = checkout.substring(checkout.lastIndexOf('/') + 1);
        assertEquals(orderKey, MgWebview.MG_ORDER_KEY);

        String html;
        try (InputStream in = new URL(checkout).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The regex takes the two single-quoted arguments of the first external.MgExchange call in
        // the HTML; invoking the interface with them does what the page's script would.
        Matcher call = Pattern.compile("external\\.MgExchange\\('([^']*)','([^']*)'\\)").matcher(html);
        assertTrue(call.find());
        Object external = shadowOf(web).getJavascriptInterface("external");
        Method exchange = external.getClass().getMethod("MgExchange", String.class, String.class);
        exchange.setAccessible(true);
        exchange.invoke(external, call.group(1), call.group(2));
        return SERVER.orders.get(orderKey);
    }

    /** The pay page's close button: the channel view, added after PaymentView, holds the last one. */
    static void closePayPage() {
        ViewGroup content = WrapperActivity.getInstance().findViewById(android.R.id.content);
        // getChildAt with count minus one picks the child added most recently.
        View channel = content.getChildAt(content.getChildCount() - 1);
        assertTrue(channel.findViewWithTag("mg_sdk_btn_close").performClick());
    }


    @Test
    public void unpaidOrderEndsInOnPayFinish() throws Exception {
        GameHost host = new GameHost();
        UserCenterServer.Order order = payThroughThePage(host);
        // An unpaid order is reported once the exchange returns; Back then leaves the wrapper
        // open, and only the close button ends the payment with a fail result and finishes it.
        awaitMessage("onPayFinish(unpaid," + order.key + ")");
        WrapperActivity.getInstance().onBackPressed();
        assertTrue(!WrapperActivity.getInstance().isFinishing());
        closePayPage();
        awaitMessage("onPayFinish(fail,玩家还未完成支付，选择关闭支付窗口)");
        assertTrue(WrapperActivity.getInstance().isFinishing());
        // No asset change may reach Unity for an unpaid order, and setting the count on
        // getPaymentGoodsInfo after the flow has closed is expected to throw a RuntimeException.
        assertTrue(UnityPlayer.SENT.stream().noneMatch(m -> m.contains("onAssetsChange")));
        assertThrows(RuntimeException.class, () -> MGSdkPlatform.getInstance().getPaymentGoodsInfo().setDigitalGoodsCount(0));
    }

    @Test
    public void paidOrderBringsItsAssetAndFulfilment() throws Exception {
        GameHost host = new GameHost();
        UserCenterServer.Order order = payThroughThePage(host);
        // Marking the stub order paid before closing makes the SDK report success and then an
        // asset change whose id is A followed by the order key.
        order.paid = true;
        closePayPage();
        awaitMessage("onPayFinish(success,玩家还完成支付，选择关闭支付窗口)");
        awaitMessage("onAssetsChange(A" + order.key + ",sixty gems,60 Gems,1,gem)");

        // Reporting fulfilment of that asset must reach the server, which logs it as used.
        host.game.ReportAssestFulfillment("A" + order.key);
        await("asset used", () -> SERVER.log.contains("asset A" + order.key + " used"));
    }
}
