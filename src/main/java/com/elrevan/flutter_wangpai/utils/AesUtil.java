/*
 * AES helpers that turn text into URL-safe strings and back: encrypt goes through AES/ECB with
 * PKCS5 padding, then Base64 without line breaks, then URL encoding. decrypt undoes those steps in
 * reverse. Neither method throws; any failure, including a null or wrongly sized key, yields an
 * empty string.
 */
package com.elrevan.flutter_wangpai.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    // 加密
    public static String encrypt(String key, String message) {
        byte[] b = null;
        try {
            Key k = buildKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, k);
            // getBytes uses the platform default charset, as does new String in decrypt, so both
            // ends must share it.
            b = cipher.doFinal(message.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = null;
        if (b != null) {
            try {
                result = new String(Base64.encode(b, Base64.NO_WRAP));
                // URL encoding turns Base64's +, / and = into %2B, %2F and %3D.
                result = URLEncoder.encode(result, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    // 解密
    public static String decrypt(String key, String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        byte[] b = null;
        try {
            Key k = buildKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, k);
            String decode = URLDecoder.decode(message, "utf-8");
            b = cipher.doFinal(Base64.decode(decode, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // trim drops leading and trailing whitespace, so plaintext with edge spaces does not
        // survive a round trip.
        return b != null ? new String(b).trim() : "";
    }

    // 生成加密秘钥
    private static Key buildKey(String key) throws Exception {
        try {
            return new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
