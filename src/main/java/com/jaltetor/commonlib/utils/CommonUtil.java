/*
 * Holds the Application together with the debug flag, log name and preference-file name that
 * LogUtils, SPUtil, PackageUtil and NetStateUtils read. init must run first, because getContext
 * returns null until it does.
 */
package com.jaltetor.commonlib.utils;

import android.app.Application;
import android.content.Context;

/**
 * 公共库入口：保存应用、调试开关、日志名与 SharedPreferences 名
 */
public class CommonUtil {

    private static Application application;
    private static boolean debug;
    /**
     * These defaults are kept when init gets null or an empty string. For example, init(app, true,
     * "", null) keeps both CommonLib and CommonLibSp.
     */
    private static String logName = "CommonLib";
    private static String spName = "CommonLibSp";

    public static void init(Application app, Boolean isDebug, String log, String sp) {
        application = app;
        // A null Boolean counts as false, so unboxing never throws here.
        debug = isDebug != null && isDebug;
        if (log != null && log.length() > 0) {
            logName = log;
        }
        if (sp != null && sp.length() > 0) {
            spName = sp;
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application == null ? null : application.getApplicationContext();
    }

    static boolean isDebug() {
        return debug;
    }

    static String getLogName() {
        return logName;
    }

    static String getSpName() {
        return spName;
    }

    /**
     * 已安装包（base.apk）的路径，增量升级以它为旧包
     */
    public static String getInstalledApkPath() {
        // Returns null before init, because getContext returns null then.
        Context context = getContext();
        return context == null ? null : context.getApplicationInfo().sourceDir;
    }
}
