/*
 * Thin helpers over the Wlb statistics client for custom events and for page start and end
 * tracking.
 */
package com.elrevan.flutter_wangpai.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrevan.flutter_wangpai.AppContext;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.util.Map;

/**
 * 此类主要是2345 统计使用
 */
public class StatisticUtil {

    public static void onEvent(String eventId) {
        // Relies on the static AppContext.context having been set before any event is sent.
        Context context = AppContext.context;
        reportEvent(context, eventId,(Map<String, String>)null);
    }

    /**
     * 上报事件
     */
    public static void reportEvent(Context context, final String eventId, final Map<String, String> map) {
        // The client is looked up again on every report rather than cached.
        IWlbClient iWlbClient = WlbStatistic.getAppClient(context);
        if (map != null) {
            iWlbClient.onEvent(eventId);
        } else {
            iWlbClient.onEvent(eventId);
        }
    }

    /***
     * 统计页面进入
     */
    public static void onPageStart(Context mContext,String mComponentName,IWlbClient iWlbClient){
        // Silently skips when the context, the client or the component name is missing; the name
        // is logged before it is sent.
        if (mContext == null ||iWlbClient==null|| TextUtils.isEmpty(mComponentName)) return;
        Log.d("onPageStart","mComponentName:"+mComponentName);
        iWlbClient.onPageStart(mComponentName);
    }
    /***
     * 统计页面离开
     */
    public static void onPageEnd(Context mContext,String mComponentName,IWlbClient iWlbClient){
        // Same guard and logging as onPageStart.
        if (mContext == null ||iWlbClient==null|| TextUtils.isEmpty(mComponentName)) return;
        Log.d("onPauseEnd","mComponentName:"+mComponentName);
        iWlbClient.onPageEnd(mComponentName);
    }
}
