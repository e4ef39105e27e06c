/*
 * Exercises the SDK's utility classes one at a time: RSA round trips and signatures, the image
 * button's download and cache, the show/hide animator, the debug log file and XML traversal. The
 * icon tests fetch from the stub UserCenterServer, whose log counts requests. One of them adds a
 * local HttpServer that holds its reply until a latch opens, which fixes the order in which two
 * downloads finish. Tests that touch the cache or log directories build a GameHost and run init
 * first.
 */
package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.mg.usercentersdk.platform.custom.MgImageButton;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.android.BitmapLoader;
import com.mg.usercentersdk.util.anim.ShowHideAnimator;
import com.mg.usercentersdk.util.cache.CacheUtil;
import com.mg.usercentersdk.util.cache.disc.naming.HashCodeFileNameGenerator;
import com.mg.usercentersdk.util.mix.IoUtil;
import com.mg.usercentersdk.util.mix.RSACoder;
import com.mg.usercentersdk.util.mix.XmlUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void rsaKeysEncryptDecryptSignAndVerify() throws Exception {
        // initKey returns a map holding a fresh key pair; the two getters give each key as a
        // string that the other RSACoder calls take back.
        Map<String, Object> keys = RSACoder.initKey();
        String publicKey = RSACoder.getPublicKey(keys);
        String privateKey = RSACoder.getPrivateKey(keys);
        byte[] data = "order O10001 paid".getBytes(StandardCharsets.UTF_8);

        // Both directions must restore the exact bytes: public encrypt with private decrypt, and
        // private encrypt with public decrypt.
        assertArrayEquals(data, RSACoder.decryptByPrivateKey(RSACoder.encryptByPublicKey(data, publicKey), privateKey));
        assertArrayEquals(data, RSACoder.decryptByPublicKey(RSACoder.encryptByPrivateKey(data, privateKey), publicKey));
        String sign = RSACoder.sign(data, privateKey);
        assertTrue(RSACoder.verify(data, publicKey, sign));
        // Changing one word of the signed text must make the same signature fail to verify.
        assertFalse(RSACoder.verify("order O10001 unpaid".getBytes(StandardCharsets.UTF_8), publicKey, sign));
    }

    @Test
    public void iconIsFetchedOnceAndKeptInTheDiskCache() {
        GameHost host = new GameHost().init();
        // A nanoTime path keeps a file cached by an earlier run from serving this icon without a
        // request.
        String path = "/icons/helper-" + System.nanoTime() + ".png";
        String icon = SERVER.base() + path;
        MgImageButton first = new MgImageButton(host.game);
        first.setImageURI(Uri.parse(icon));
        await("first icon", () -> first.getDrawable() != null);
        MgImageButton second = new MgImageButton(host.game);
        second.setImageURI(Uri.parse(icon));
        await("second icon", () -> second.getDrawable() != null);

        // The server logs each icon request as "icon " plus its path; exactly one entry shows the
        // second button got its bitmap from the SDK's cache, not the network.
        assertEquals(1, SERVER.log.stream().filter(line -> line.equals("icon " + path)).count());
        // The disk file is named by HashCodeFileNameGenerator from the full URL, inside the cache
        // directory that IoUtil resolves for the game.
        File cached = new File(IoUtil.getCacheDirectory(host.game, "mgAndroidSdk/cache"), new HashCodeFileNameGenerator().generate(icon));
        assertTrue(cached.length() > 0);
    }

    @Test
    public void aLaterIconReplacesAnEarlierOneStillLoading() throws Exception {
        GameHost host = new GameHost().init();
        byte[] png;
        // The slow site serves the same PNG bytes, read once from the stub server, so both loads
        // would give a valid bitmap.
        try (InputStream in = new URL(SERVER.base() + "/icons/slow.png").openStream()) {
            png = in.readAllBytes();
        }
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system choose a free port; the handler blocks on the latch, so the first
        // download stays in flight.
        HttpServer slowSite = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slowSite.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        slowSite.start();
        MgImageButton button = new MgImageButton(host.game);
        button.setImageURI(Uri.parse("http://127.0.0.1:" + slowSite.getAddress().getPort() + "/icon-" + System.nanoTime() + ".png"));
        String quick = SERVER.base() + "/icons/quick-" + System.nanoTime() + ".png";
        // The second setImageURI comes while the first download is still held, and the button must
        // show this quick icon.
        button.setImageURI(Uri.parse(quick));
        await("quick icon", () -> button.getDrawable() != null);
        // Releasing the latch lets the slow load finish; after the loader threads exit and their
        // posts run, the button must still hold the very bitmap the cache keeps for the quick URL.
        answer.countDown();
        GameHost.awaitThreadsOutOf(BitmapLoader.class, "slow icon loaded");
        assertSame(CacheUtil.getBitmap(quick), ((BitmapDrawable) button.getDrawable()).getBitmap());
        slowSite.stop(0);
    }

    @Test
    public void fadedOutViewStaysHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        ShowHideAnimator fade = new ShowHideAnimator();
        fade.setTarget(view);
        // visible false makes play fade the view out; idling the main looper for two seconds runs
        // the animation to its end, after which the view must be INVISIBLE.
        fade.visible = false;
        fade.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void debugLogFileAndXmlTraversal() throws Exception {
        GameHost host = new GameHost().init();
        // WriteDebug appends to Log.txt under the log cache directory; both lines must be there,
        // so the second write may not replace the first.
        LogUtil.WriteDebug("debug line " + 41);
        LogUtil.WriteDebug("debug line " + 42);
        File log = new File(IoUtil.getCacheDirectory(host.game, "mgAndroidSdk/log"), "Log.txt");
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("debug line 41") && written.contains("debug line 42"));

        Element root = XmlUtil.parseString("<Assets><Asset Id=\"A1\"><DigitalGoods Name=\"gem\"/></Asset><Asset Id=\"A2\"/></Assets>");
        List<String> visited = new ArrayList<>();
        // Traversal is depth-first: an element's begin comes before its children and its end after
        // them, and siblings follow in document order, as the expected list shows for the two
        // Asset elements.
        XmlUtil.traveseXMLElement(root, new XmlUtil.IXMLElementProcessor() {
            public void onTraverseElementBegin(Element node) {
                visited.add("<" + node.getTagName());
            }

            public void onTraverseElementEnd(Element node) {
                visited.add(node.getTagName() + ">");
            }
        });
        assertEquals(List.of("<Assets", "<Asset", "<DigitalGoods", "DigitalGoods>", "Asset>", "<Asset", "Asset>", "Assets>"), visited);
    }
}
