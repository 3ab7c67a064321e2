/*
 * Small helpers for a day-only date string and the APK's channel.
 */
package com.elrevan.flutter_wangpai.util;

import android.content.Context;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /** 日期（不含时间），如 2024-05-01 */
    public static String formatDate(Date date) {
        // A new SimpleDateFormat is made on each call, because one instance is not safe to share
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** APK 的渠道号，读不到时为 "empty" */
    public static String getChannel(Context context) {
        String channel = ChannelReaderUtil.getChannel(context);
        // A null channel and an empty one both map to "empty".
        return TextUtils.isEmpty(channel) ? "empty" : channel;
    }
}
