/*
 * Debounces clicks with one static timestamp shared by every caller.
 */
package com.zendevan;

import android.os.SystemClock;

/**
 * 防止连续点击：间隔内的第二次点击不处理
 */
public class ClickUtils {

    private static long lastClickTime;

    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // A fast click leaves the timestamp unchanged. For example, with interval 1000, clicks at
        // 5000, 5600 and 6100 give false, true, false.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** 让下一次点击立即生效 */
    public static synchronized void resetClickTime() {
        lastClickTime = 0;
    }

    public static void clearFastClick() {
        resetClickTime();
    }
}
