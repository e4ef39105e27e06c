package com.mg.usercentersdk;

import static com.mg.usercentersdk.GameHost.SERVER;
import static com.mg.usercentersdk.GameHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.mg.usercentersdk.platform.custom.MgImageButton;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.cache.disc.naming.HashCodeFileNameGenerator;
import com.mg.usercentersdk.util.mix.IoUtil;
import com.mg.usercentersdk.util.mix.RSACoder;
import com.mg.usercentersdk.util.mix.XmlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void rsaKeysEncryptDecryptSignAndVerify() throws Exception {
        Map<String, Object> keys = RSACoder.initKey();
        String publicKey = RSACoder.getPublicKey(keys);
        String privateKey = RSACoder.getPrivateKey(keys);
        byte[] data = "order O10001 paid".getBytes(StandardCharsets.UTF_8);

        assertArrayEquals(data, RSACoder.decryptByPrivateKey(RSACoder.encryptByPublicKey(data, publicKey), privateKey));
        assertArrayEquals(data, RSACoder.decryptByPublicKey(RSACoder.encryptByPrivateKey(data, privateKey), publicKey));
        String sign = RSACoder.sign(data, privateKey);
        assertTrue(RSACoder.verify(data, publicKey, sign));
        assertFalse(RSACoder.verify("order O10001 unpaid".getBytes(StandardCharsets.UTF_8), publicKey, sign));
    }

    @Test
    public void iconIsFetchedOnceAndKeptInTheDiskCache() {
        GameHost host = new GameHost().init();
        String path = "/icons/helper-" + System.nanoTime() + ".png";
        String icon = SERVER.base() + path;
        MgImageButton first = new MgImageButton(host.game);
        first.setImageURI(Uri.parse(icon));
        await("first icon", () -> first.getDrawable() != null);
        MgImageButton second = new MgImageButton(host.game);
        second.setImageURI(Uri.parse(icon));
        await("second icon", () -> second.getDrawable() != null);

        assertEquals(1, SERVER.log.stream().filter(line -> line.equals("icon " + path)).count());
        File cached = new File(IoUtil.getCacheDirectory(host.game, "mgAndroidSdk/cache"), new HashCodeFileNameGenerator().generate(icon));
        assertTrue(cached.length() > 0);
    }

    @Test
    public void debugLogFileAndXmlTraversal() throws Exception {
        GameHost host = new GameHost().init();
        LogUtil.WriteDebug("debug line " + 42);
        File log = new File(IoUtil.getCacheDirectory(host.game, "mgAndroidSdk/log"), "Log.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("debug line 42"));

        Element root = XmlUtil.parseString("<Assets><Asset Id=\"A1\"><DigitalGoods Name=\"gem\"/></Asset><Asset Id=\"A2\"/></Assets>");
        List<String> visited = new ArrayList<>();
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
