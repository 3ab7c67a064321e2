/*
 * Records a login-page event as one debug log line, with page, source and state joined by
 * underscores.
 */
package com.zendevan.library1.statistics;

import com.zendevan.library1.util.UcLog;

/**
 * 登录页的统计事件（页面、来源、状态）
 */
public class UcLoginStatisticsUtils {

    public static void sendLoginPageEvent(String page, String source, String state) {
        UcLog.d("UcLoginStatistics", page + "_" + source + "_" + state);
    }
}
