/*
 * Looks up the host's statistics client and turns any failure, including a missing statistics
 * library, into null.
 */
package com.galdetix.push.common.statistic;

import android.content.Context;

import com.galdetix.push.common.log.PushLogger;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

/**
 * 取宿主的统计客户端；没有 context 或统计SDK不可用时返回 null
 */
public class WlbClientProvider {

    public static IWlbClient getWlbClient(Context context) {
        if (context == null) {
            return null;
        }
        // Throwable is caught, so class-loading errors as well as exceptions end in null.
        try {
            return WlbStatistic.getAppClient(context);
        } catch (Throwable e) {
            PushLogger.log("WlbClientProvider, getAppClient error: " + e.toString());
            return null;
        }
    }
}
