// Stand-in for the APK channel reader of the channel library (not served; obfuscated name kept as called): the
// channel of an APK file is the text of its META-INF/channel entry, as ChannelReaderUtil reads it. a(File) = the
// channel, null when the APK has none or cannot be read.
package com.leon.channel.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class a_2 {

    public static String a(File apk) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("META-INF/channel");
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8").trim();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
