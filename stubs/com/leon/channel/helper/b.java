// Stand-in for the channel library's helper (not served; obfuscated name kept as called): a(context, default) = the
// channel of the app's own APK as ChannelReaderUtil reads it, or default when it has none.
package com.leon.channel.helper;

import android.content.Context;

public class b {

    public static String a(Context context, String defaultChannel) {
        String channel = ChannelReaderUtil.getChannel(context);
        return channel == null || channel.isEmpty() ? defaultChannel : channel;
    }
}
