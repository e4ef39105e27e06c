/*
 * Wraps the JCA RSA primitives around Base64 key strings. initKey makes a 1024-bit pair held in a
 * map, and getPublicKey and getPrivateKey turn its entries into Base64 X.509 and PKCS#8 strings.
 * Those strings feed sign/verify and the four encrypt/decrypt methods. Each crypto method decodes
 * its key string afresh and builds a key through KeyFactory. It then either runs an MD5withRSA
 * Signature or hands an initialised Cipher to rsaSplitCodec, which cuts the data into blocks no
 * larger than one RSA operation takes. Nothing is kept between calls, so the class holds no state.
 */
package com.mg.usercentersdk.util.mix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA公钥/私钥/签名工具包
 * <p/>
 * 罗纳尔德.李维斯特（Ron [ron]  Rivest）、阿迪·萨莫尔（Adi [adi]  Shamir）和伦纳德·阿德曼（Leonard [len]  Adleman）
 * <p/>
 * 字符串格式的密钥在未在特殊说明情况下都为BASE64编码格式<br/>
 * 由于非对称加密速度极其缓慢，一般文件不使用它来加密而是使用对称加密，<br/>
 * 非对称加密算法可以用来对对称加密的密钥加密，这样保证密钥的安全也就保证了数据的安全
 *
 */
public class RSACoder {

    /**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";

    /**
     * 签名算法
     */
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

    /**
     * 获取公钥的key
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";

    /**
     * 获取私钥的key
     */
    private static final String PRIVATE_KEY = "RSAPrivateKey";

    /**
     * 用私钥对信息生成数字签名
     *
     * @param data       加密数据
     * @param privateKey 私钥
     * @return BASE64编码的签名
     */
    public static String sign(byte[] data, String privateKey) throws Exception {
        // 解密由base64编码的私钥
        byte[] keyBytes = decryptBASE64(privateKey);

        // 构造PKCS8EncodedKeySpec对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

        // KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        // 取私钥匙对象
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);

        // 用私钥对信息生成数字签名
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(priKey);
        // The whole array goes in one update, so verify must be fed exactly the same bytes for the
        // signature to match.
        signature.update(data);

        // The raw signature is one modulus length long (128 bytes for a 1024-bit key) and is
        // returned as Base64 text, the form verify decodes again.
        return encryptBASE64(signature.sign());
    }
    /**
     * Turns a Base64 key or signature string into bytes; every key string in this class passes
     * through here before KeyFactory sees it.
     */
    static byte[] decryptBASE64(String key) {
        return EncryptUtil.decodeBase64String(key);

    }
    /**
     * Inverse of decryptBASE64, used for signatures and exported keys.
     */
    static String encryptBASE64(byte[] key) {
        return EncryptUtil.encodeToBase64String(key);

    }

    /**
     * 校验数字签名
     *
     * @param data      加密数据
     * @param publicKey 公钥
     * @param sign      数字签名
     * @return 校验成功返回true 失败返回false
     */
    public static boolean verify(byte[] data, String publicKey, String sign)
            throws Exception {

        // 解密由base64编码的公钥
        byte[] keyBytes = decryptBASE64(publicKey);

        // 构造X509EncodedKeySpec对象
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        // KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        // 取公钥匙对象
        PublicKey pubKey = keyFactory.generatePublic(keySpec);

        // Must name the same algorithm as sign, or signatures made by sign would not verify.
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(pubKey);
        signature.update(data);

        // 验证签名是否正常
        return signature.verify(decryptBASE64(sign));
    }

    /**
     * 由私钥解密
     *
     * @param data       加密数据
     * @param privateKey 私钥
     * @return 解密数据
     */
    public static byte[] decryptByPrivateKey(byte[] data, String privateKey)
            throws Exception {

        // Private key strings are read as Base64 PKCS#8, the format getPrivateKey produces.
        byte[] keyBytes = decryptBASE64(privateKey);

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);

        // keyFactory.getAlgorithm() is "RSA", so the provider's default mode and padding for RSA
        // are used, the same as in the other three cipher methods.
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        // Ciphertext is cut into blocks of the full modulus length, e.g. 128 bytes for a 1024-bit
        // key, because each encrypted block has exactly that size.
        return rsaSplitCodec(cipher, Cipher.DECRYPT_MODE, data, ((RSAPrivateKey) privateK).getModulus().bitLength());
    }

    /**
     * 由公钥解密
     *
     * @param data      加密数据
     * @param publicKey 公钥
     * @return 解密数据
     */
    public static byte[] decryptByPublicKey(byte[] data, String publicKey)
            throws Exception {

        // Public key strings are read as Base64 X.509 SubjectPublicKeyInfo, the format
        // getPublicKey produces.
        byte[] keyBytes = decryptBASE64(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, publicK);

        // Reverses encryptByPrivateKey; the modulus bit length again sets the block size.
        return rsaSplitCodec(cipher, Cipher.DECRYPT_MODE, data, ((RSAPublicKey) publicK).getModulus().bitLength());

    }

    /**
     * 由公钥加密
     *
     * @param data      加密数据
     * @param publicKey 公钥
     * @return 加密数据
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey)
            throws Exception {
        byte[] keyBytes = decryptBASE64(publicKey);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        Key publicK = keyFactory.generatePublic(x509KeySpec);

        // 对数据加密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        // Plaintext blocks are 11 bytes shorter than the modulus, so a 1024-bit key takes 117
        // bytes per block and emits 128-byte blocks.
        return rsaSplitCodec(cipher, Cipher.ENCRYPT_MODE, data, ((RSAPublicKey) publicK).getModulus().bitLength());

    }

    /**
     * 由私钥加密
     *
     * @param data       加密数据
     * @param privateKey 私钥
     * @return 加密数据
     */
    public static byte[] encryptByPrivateKey(byte[] data, String privateKey)
            throws Exception {

        byte[] keyBytes = decryptBASE64(privateKey);

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);

        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, privateK);
        // Mirrors encryptByPublicKey with the private key, so its output is meant for
        // decryptByPublicKey.
        return rsaSplitCodec(cipher, Cipher.ENCRYPT_MODE, data, ((RSAPrivateKey) privateK).getModulus().bitLength());

    }

    /**
     * 取得私钥
     */
    public static String getPrivateKey(Map<String, Object> keyMap)
            throws Exception {
        // keyMap is expected to come from initKey; a missing entry leaves key null and getEncoded
        // then throws NullPointerException.
        Key key = (Key) keyMap.get(PRIVATE_KEY);

        // getEncoded on an RSA private key yields PKCS#8 bytes, matching what the private-key
        // methods parse.
        return encryptBASE64(key.getEncoded());
    }

    /**
     * 取得公钥
     */
    public static String getPublicKey(Map<String, Object> keyMap)
            throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY);

        // X.509 encoding here matches the X509EncodedKeySpec used by verify and the public-key
        // methods.
        return encryptBASE64(key.getEncoded());
    }

    /**
     * <p>
     * 用于对字节数组分块加解密
     * </p>
     *
     * @param cipher  加密或解密
     * @param opmode  加密或解密模式
     * @param datas   数据
     * @param keySize 密钥位数
     */
    private static byte[] rsaSplitCodec(Cipher cipher, int opmode, byte[] datas, int keySize) {
        // mblock counts finished blocks, so nSize * mblock is always the offset of the next block.
        int mblock = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int nSize = 0;
        if (opmode == Cipher.DECRYPT_MODE) {
            // Decryption consumes whole ciphertext blocks of the modulus length in bytes.
            nSize = keySize / 8;
        } else {
            // Encryption leaves 11 bytes per block, the PKCS#1 v1.5 padding overhead; a 1024-bit
            // key gives 128 - 11 = 117.
            nSize = keySize / 8 - 11;
        }

        try {
            // Example: 300 bytes to encrypt with nSize 117 run three rounds at offsets 0, 117 and
            // 234, taking 117, 117 and 66 bytes and writing 384 bytes; empty input skips the loop
            // and returns an empty array.
            while (datas.length > nSize * mblock) {
                byte[] temp = null;
                // A full block is taken while more than nSize bytes remain, otherwise the
                // remainder, which is at most nSize.
                if (datas.length - nSize * mblock > nSize) {
                    // doFinal resets the cipher to its initialised state, so the same instance
                    // serves every block.
                    temp = cipher.doFinal(datas, nSize * mblock, nSize);
                } else {
                    temp = cipher.doFinal(datas, nSize * mblock, datas.length - nSize * mblock);
                }

                out.write(temp, 0, temp.length);
                mblock++;
            }
        } catch (Exception e) {
            // Any failure from doFinal is rethrown unchecked with the block size in its message.
            throw new RuntimeException("加解密阀值为[" + nSize + "]的数据时发生异常", e);
        }

        byte[] bytes = out.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the ignored IOException cannot
            // change the returned bytes.
            out.close();

        } catch (IOException e) {
        }
        return bytes;
    }

    /**
     * 初始化密钥
     */
    public static Map<String, Object> initKey() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator
                .getInstance(KEY_ALGORITHM);
        // Key size 1024 fixes the modulus that later sets rsaSplitCodec's block sizes: 128 bytes
        // to decrypt, 117 to encrypt.
        keyPairGen.initialize(1024);

        KeyPair keyPair = keyPairGen.generateKeyPair();

        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        // The map holds key objects, not strings; getPublicKey and getPrivateKey look them up
        // under PUBLIC_KEY and PRIVATE_KEY.
        Map<String, Object> keyMap = new HashMap<String, Object>(2);

        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }
}
