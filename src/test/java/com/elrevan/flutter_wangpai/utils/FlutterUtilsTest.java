/*
 * Checks three helpers outside the app screens. AES text encrypts and decrypts back with the same
 * 16-character key, and gives an empty string under a different key. MD5 of a string and of a file
 * with the same bytes match as hex. A cookie set through CookieHelper can be read back from
 * Android's CookieManager under Robolectric.
 */
package com.elrevan.flutter_wangpai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FlutterUtilsTest {

    @Test
    public void aesRoundTripAndWrongKey() {
        String secret = AesUtil.encrypt("0123456789abcdef", "passid=42&手机");
        // A failed encryption would come back empty, so a non-empty result shows the round trip
        // below starts from real cipher text.
        assertNotEquals("", secret);
        assertEquals("passid=42&手机", AesUtil.decrypt("0123456789abcdef", secret));
        // The reversed key is valid in length but wrong, so decryption fails; the helper reports
        // that as an empty string rather than throwing.
        assertEquals("", AesUtil.decrypt("fedcba9876543210", secret));
    }

    @Test
    public void md5OfTextAndFileKeepLeadingZeros() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "file387".getBytes());
        // The expected hex begins with "00", so a formatter that drops leading zeros would give a
        // 30-character string and fail here.
        assertEquals("00fb53f5f42071b504830a509c2f4361", Md5Util.md5Text("file387"));
        // The file holds exactly the bytes of the string, so streaming the file must give the same
        // digest as hashing the text.
        assertEquals(Md5Util.md5Text("file387"), Md5Util.md5File(file));
    }

    @Test
    public void setCookieIsReadBackFromCookieManager() {
        CookieHelper.setCookie("https://m.wangpai.example", "sid", "abc", "/", "1700000000", "wangpai.example");
        assertTrue(CookieManager.getInstance().getCookie("https://m.wangpai.example").contains("sid=abc"));
    }
}
