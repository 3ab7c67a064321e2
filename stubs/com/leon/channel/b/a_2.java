// Stand-in for the channel writer of the channel library (not served; obfuscated name kept as called): the channel
// is the META-INF/channel entry that a.a_2 and ChannelReaderUtil read. a(src, dst) = src without its channel (the
// exact bytes from before the channel was written) into dst; a(src, dst, channel) = src with that channel into dst.
package com.leon.channel.b;

import java.io.File;

public class a_2 {

    static final String CHANNEL_ENTRY = "META-INF/channel";

    public static boolean a(File src, File dst) {
        return src != null && src.isFile() && dst != null && ApkEntries.remove(src, dst, CHANNEL_ENTRY);
    }

    public static boolean a(File src, File dst, String channel) {
        return src != null && src.isFile() && dst != null && channel != null
                && ApkEntries.put(src, dst, CHANNEL_ENTRY, channel);
    }
}
