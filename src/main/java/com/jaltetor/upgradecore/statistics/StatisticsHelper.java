/*
 * Final step for every upgrade statistic: it logs each event through LogUtils and forwards it to
 * MobclickAgent only when a context is given and UpgradeManager.isReportToUmeng allows it. Events
 * with params also get the label, the stored testId and, unless the params already have one, the
 * stored userVersion as tarVersionName. testId and userVersion are static for the whole process,
 * so they apply to every event sent after they are set.
 */
package com.jaltetor.upgradecore.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 升级统计：开启友盟统计且有友盟组件时上报友盟，事件都带上本次检查的实验 id 与目标版本名
 */
public class StatisticsHelper {

    private static final String TAG = "StatisticsHelper";

    private static String testId = "";
    private static String userVersion = "";

    public static void setTestId(String id) {
        // A null id becomes empty, which stops the testId key from being added.
        testId = id == null ? "" : id;
    }

    public static void setUserVersion(String version) {
        userVersion = version == null ? "" : version;
    }

    public static void onEvent(Context context, String eventId) {
        LogUtils.d(TAG, eventId);
        if (context != null && UpgradeManager.isReportToUmeng()) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    /**
     * @param label 事件的来源或结果，空则不带
     */
    public static void onEventWithParams(Context context, String eventId, String label, HashMap<String, String> params) {
        // Copies params so the added keys never change the caller's map.
        HashMap<String, String> values = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        if (!TextUtils.isEmpty(label)) {
            values.put("label", label);
        }
        if (!TextUtils.isEmpty(testId)) {
            values.put("testId", testId);
        }
        // A tarVersionName taken from the response wins over the stored userVersion.
        if (!TextUtils.isEmpty(userVersion) && !values.containsKey("tarVersionName")) {
            values.put("tarVersionName", userVersion);
        }
        LogUtils.d(TAG, eventId + " " + values);
        if (context != null && UpgradeManager.isReportToUmeng()) {
            MobclickAgent.onEvent(context, eventId, values);
        }
    }

    public static void recordEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void recordEvent(Context context, String eventId, String label, HashMap<String, String> params) {
        onEventWithParams(context, eventId, label, params);
    }
}
