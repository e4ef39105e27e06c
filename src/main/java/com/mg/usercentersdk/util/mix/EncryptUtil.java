/*
 * Static wrappers over Base64, HmacSHA1, MD5 and URL encoding, all treating text as UTF-8. Checked
 * exceptions become RuntimeException, except in the HMAC method, which declares throws Exception,
 * and in URL decoding, which returns its input unchanged on failure.
 */
package com.mg.usercentersdk.util.mix;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 编码与摘要工具
 */
public class EncryptUtil {

    public static byte[] decodeBase64String(String s) {
        // Uses the basic Base64 alphabet; characters outside it, whitespace included, throw
        // IllegalArgumentException.
        return Base64.getDecoder().decode(s);
    }

    public static String encodeToBase64String(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String encodeToBase64StringByDefalut(byte[] data) {
        // Gives the same output as encodeToBase64String.
        return encodeToBase64String(data);
    }

    public static byte[] getSignature_HmacSHA1ToByte(String content, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // Key and content are both taken as UTF-8 bytes; the result is the raw 20-byte MAC, not
        // encoded text.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 密码摘要：MD5 后 Base64
     */
    public static String encodeMd5AndBase64(String s) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The 16-byte MD5 digest becomes a 24-character Base64 string ending in "==", since 16
            // bytes fill five 3-byte groups and leave one byte over.
            return encodeToBase64String(md5.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String encodeToUrlEncodeString(String s) {
        try {
            // Uses form encoding, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(s, "utf-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String decodeFromUrlEncodeString(String s) {
        try {
            return URLDecoder.decode(s, "utf-8");
        } catch (Exception e) {
            // A malformed sequence such as a lone "%" makes decode throw IllegalArgumentException,
            // which is caught here, so the raw input comes back.
            return s;
        }
    }
}
