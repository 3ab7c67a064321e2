// Stand-in for the id-value writer of the channel library (not served; obfuscated name kept as called):
// a(src, dst, key, value) writes the value under the key (a META-INF/<key> entry) into a copy of src at dst;
// src and dst may be the same file.
package com.leon.channel.b;

import java.io.File;

public class b {

    public static boolean a(File src, File dst, String key, String value) {
        return src != null && src.isFile() && dst != null && key != null && value != null
                && ApkEntries.put(src, dst, "META-INF/" + key, value);
    }
}
