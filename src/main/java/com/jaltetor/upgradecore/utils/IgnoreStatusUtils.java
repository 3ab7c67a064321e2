/*
 * Stores per-version flags in SPUtil: whether the user ignored a version's prompt, and whether
 * they chose to keep downloading on a G network. Keys are a fixed prefix followed directly by the
 * version string, and unset flags read as false.
 */
package com.jaltetor.upgradecore.utils;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;

/**
 * @Description 管理版本升级提醒状态的工具类
 */
public class IgnoreStatusUtils {

    /**
     * 查询版本是否已经忽略过
     */
    public static boolean isVersionIgnored(String version) {
        // A null version still builds a key, ending in "null", through string concatenation.
        boolean isIgnored = SPUtil.getValue("IGNORE_TIHS_VERSION" + version, false);
        LogUtils.d("get " + version + " ignore status ,status is " + isIgnored);
        return isIgnored;
    }

    /**
     * 更新版本忽略状态
     */
    public static void setVersionIgnored(String version, Boolean ignored) {
        // ignored is unboxed here, so a null Boolean throws NullPointerException.
        SPUtil.setValue("IGNORE_TIHS_VERSION" + version, ignored.booleanValue());
        LogUtils.d("refresh " + version + " ignore status, status is " + ignored);
    }

    /**
     * 查询版本是否在G网络下点击过继续下载
     */
    public static boolean isGDownloadIgnored(String version) {
        boolean isIgnored = SPUtil.getValue("IGNORE_G_DOWNLOAD" + version, false);
        LogUtils.d("get " + version + " ignore G DownLoad ,status is " + isIgnored);
        return isIgnored;
    }

    /**
     * 更新G网络下继续下载按钮状态
     */
    public static void setGDownloadIgnored(String version, Boolean ignored) {
        // Same unboxing as setVersionIgnored, so a null Boolean throws here too.
        SPUtil.setValue("IGNORE_G_DOWNLOAD" + version, ignored.booleanValue());
        LogUtils.d("refresh " + version + " ignore G DownLoad ,status is" + ignored);
    }
}
