/*
 * Tracks how often the upgrade popup has appeared and decides when it must stay hidden. The counts
 * live in SPUtil as one record: the last version key (target version plus notice type) with its
 * total, and today's date with a daily count, so a new version or a new day starts its count at 0.
 * Recording takes two steps. recordPopupShown computes the new counts into static pending fields,
 * and commitPopupRecord writes them, so nothing is counted unless a commit follows. Other checks
 * read the time the install page was opened and the app's first install time.
 */
package com.jaltetor.upgradecore.utils;

import android.content.Context;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 升级弹窗的次数记录与限制：每个目标版本（按计数方式 notice_type 分开）弹过几次、今天弹过几次
 */
public class PopupNoticeManager {

    private static final String TAG = "PopupNoticeManager";
    private static final String KEY_VERSION = "popup_record_version";
    private static final String KEY_TOTAL = "popup_record_total";
    private static final String KEY_DAY = "popup_record_day";
    private static final String KEY_DAY_COUNT = "popup_record_day_count";
    // ApkInstaller 打开安装页面的时间
    private static final String KEY_INSTALL_PAGE_TIME = "key_install_page_time";

    /**
     * 刚打开过安装页面时（用户多半正在安装）不再弹升级框
     */
    private static final long INSTALL_PAGE_QUIET_MS = 30 * 1000L;
    /**
     * 首次安装未满一天的为新用户
     */
    private static final long NEW_USER_MS = 24 * 60 * 60 * 1000L;

    // 已记录、尚未写入的一次弹窗
    private static String pendingVersion;
    private static int pendingTotal;
    private static String pendingDay;
    private static int pendingDayCount;

    private static String recordKey(String userVersion, int noticeType) {
        // For example, version 2.1.0 with type 1 gives "2.1.0#1", so the same version under
        // another type counts from zero.
        return userVersion + "#" + noticeType;
    }

    private static String today() {
        // Uses the device's default time zone, so the day changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static int shownForVersion(String key) {
        // Only one version key is stored, so any other key reads a count of 0.
        return key.equals(SPUtil.getValue(KEY_VERSION)) ? SPUtil.getValue(KEY_TOTAL, 0) : 0;
    }

    private static int shownToday() {
        return today().equals(SPUtil.getValue(KEY_DAY)) ? SPUtil.getValue(KEY_DAY_COUNT, 0) : 0;
    }

    public static synchronized void recordPopupShown(String userVersion, int noticeType) {
        pendingVersion = recordKey(userVersion, noticeType);
        // Calling this twice before a commit recomputes from the same stored values, so the count
        // still rises by only one.
        pendingTotal = shownForVersion(pendingVersion) + 1;
        pendingDay = today();
        pendingDayCount = shownToday() + 1;
    }

    public static synchronized void commitPopupRecord() {
        // Does nothing without a prior record, and pendingVersion is cleared after writing, so a
        // second commit has no effect.
        if (pendingVersion == null) {
            return;
        }
        SPUtil.setValue(KEY_VERSION, pendingVersion);
        SPUtil.setValue(KEY_TOTAL, pendingTotal);
        SPUtil.setValue(KEY_DAY, pendingDay);
        SPUtil.setValue(KEY_DAY_COUNT, pendingDayCount);
        LogUtils.d(TAG, "popup " + pendingVersion + " shown " + pendingTotal + " times, " + pendingDayCount + " today");
        pendingVersion = null;
    }

    /**
     * 刚打开过安装页面则跳过本次弹窗
     */
    public static boolean shouldSkipPopup(UnityUpdateResponse response) {
        long installPageTime = SPUtil.getValue(KEY_INSTALL_PAGE_TIME, 0L);
        long elapsed = System.currentTimeMillis() - installPageTime;
        // elapsed >= 0 ignores a stored time in the future, for example after the clock is set
        // back. With 10 s elapsed the popup is skipped; with 40 s it is not.
        boolean skip = installPageTime > 0 && elapsed >= 0 && elapsed < INSTALL_PAGE_QUIET_MS;
        if (skip) {
            LogUtils.d(TAG, "install page opened " + elapsed + "ms ago, skip popup");
        }
        return skip;
    }

    /**
     * 次数限制，值不大于 0 的不限：此版本 noticeNum 次、每天 dailyCnt 次、新用户 newUserNum 次
     */
    public static synchronized boolean isPopupLimitReached(String userVersion, int noticeType, int noticeNum, int dailyCnt, int newUserNum) {
        int total = shownForVersion(recordKey(userVersion, noticeType));
        // For example, noticeNum 3 with 3 shown stops the popup; a value of 0 or less turns that
        // limit off.
        if (noticeNum > 0 && total >= noticeNum) {
            return true;
        }
        if (dailyCnt > 0 && shownToday() >= dailyCnt) {
            return true;
        }
        // The new-user cap uses the same per-version total and applies only within a day of first
        // install.
        return newUserNum > 0 && isNewUser() && total >= newUserNum;
    }

    private static boolean isNewUser() {
        Context context = CommonUtil.getContext();
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Any failure while reading package info counts as not a new user.
            return installed > 0 && System.currentTimeMillis() - installed < NEW_USER_MS;
        } catch (Exception e) {
            return false;
        }
    }
}
