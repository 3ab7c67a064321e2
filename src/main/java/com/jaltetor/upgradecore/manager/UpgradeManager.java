/*
 * Static entry point of the upgrade SDK. init stores the config, sets up shared utilities and
 * environment registration, and registers a lifecycle listener that tracks foreground state and
 * the last resumed activity. checkUpdate and its delayed and random variants first install the
 * caller's callbacks into CallBackHelper and DialogClickCallBackHelper, then hand the check to
 * UpdateEngineImp. All state is static and shared by every caller. init should run before any
 * check, because a null config makes checkUpdate report error 603.
 */
package com.jaltetor.upgradecore.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.ImageLoader;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;
import com.jaltetor.upgradecore.update.MergeEngine;
import com.jaltetor.upgradecore.update.UpdateEngineImp;
import com.jaltetor.upgradecore.utils.DeviceIdCache;
import com.jaltetor.upgradecore.utils.ApkFileUtils;
import com.jaltetor.upgradecore.utils.CacheUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 升级sdk对外服务实现类，供外部使用该sdk，进行升级
 */
public final class UpgradeManager {

    private static final String TAG = "UpgradeManager";

    private static final String LOG_NAME = "UpgradeLog";
    private static final String SP_NAME = "UpgradeSp";

    //升级配置
    private static UpgradeConfig config;

    //强静默开关
    private static boolean staticDownloadSwitch=true;
    //普通升级弹窗显示开关
    private static  boolean upgradeDialogShowSwitch=true;
    //静默下载后普通升级弹窗显示开关
    private static  boolean staticDownLoadUpgradeDialogShowSwitch = true;

    //定时器，用于延迟触发请求
    private static  Timer delayTimer;

    //记录上一次自动检查更新的时间
    private static long lastAutoCheckTime;

    //是否通过友盟上报
    private static boolean reportToUmeng;

    /**
     * Held weakly so a finished activity can be garbage collected. It is set on resume and cleared
     * only when that same activity pauses or is destroyed.
     */
    private static WeakReference<Activity> topActivityRef;

    /**
     * Driven by the started-activity counter. isAppInfront reads it only when no resumed activity
     * is tracked.
     */
    private static boolean appInFront=false;
    //切换环境，线上
    public static final String ENV_ONLINE = "online";
    public static final String ENV_NAME = "升级sdk";
    public static final String ENV_PROJECT_NAME = "upgrade";


    /**
     * @param isDebug 是否debug版本
     * @param upgradeConfig 升级相关配置
     */
    public static void init(Application app, Boolean isDebug, UpgradeConfig upgradeConfig) {
        // Any failure is caught and printed, so the remaining steps are skipped. If
        // CommonUtil.init throws, config stays null and later checks report 603.
        try {
            CommonUtil.init(app, isDebug, LOG_NAME, SP_NAME);
            HttpManager.init(app);
            // Must come before checkUmengAvailable, which reads config to decide reportToUmeng.
            config = upgradeConfig;
            app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            ApkFileUtils.deleteOldApkFiles();
            // With the last check time at zero, the first automatic check after init passes the
            // interval test.
            lastAutoCheckTime = 0;
            CacheUtils.initCache();
            checkUmengAvailable();

            // 注册升级sdk为独立环境，项目名为upgrade
            EnvSwitcher.init(app);
            EnvSwitcher.register(ENV_NAME, ENV_PROJECT_NAME);

            // 使用配置中的自定义ImageLoader
            if(null!=upgradeConfig){
                // Guarded because init accepts a null config and still finishes the other setup.
                ImageLoader.setCustomLoader(upgradeConfig.getImageLoader());
            }

            DeviceIdCache.clearCache();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 设置强静默开关
     * @param staticDownloadSwitch true为打开，false为关闭
     */
    public static void setStaticDownloadSwitch(boolean staticDownloadSwitch) {
        UpgradeManager.staticDownloadSwitch = staticDownloadSwitch;
    }

    /**
     * 强静默开关是否打开
     * @return true为打开，false为关闭
     */
    public static boolean isStaticDownloadSwitch() {
        return staticDownloadSwitch;
    }

    /**
     * 设置弹窗显示开关
     * @param upgradeDialogShowSwitch_ true为打开，false为关闭
     */
    public static void setUpgradeDialogShowSwitch(boolean upgradeDialogShowSwitch_) {
        upgradeDialogShowSwitch = upgradeDialogShowSwitch_;
    }

    /**
     * 弹窗显示开关是否打开
     * @return true为打开，false为关闭
     */
    public static boolean issUpgradeDialogShowSwitch() {
        return upgradeDialogShowSwitch;
    }


    /**
     * 设置静默下载后弹窗显示开关
     * @param staticDownLoadUpgradeDialogShowSwitch_ true为打开，false为关闭
     */
    public static void setStaticDownLoadUpgradeDialogShowSwitch(boolean staticDownLoadUpgradeDialogShowSwitch_) {
        staticDownLoadUpgradeDialogShowSwitch = staticDownLoadUpgradeDialogShowSwitch_;
    }

    /**
     * 获取静默下载后弹窗显示开关
     * @return true为打开，false为关闭
     */
    public static boolean isStaticDownLoadUpgradeDialogShowSwitch() {
        return staticDownLoadUpgradeDialogShowSwitch;
    }

    /**
     * 统计是否通过友盟上报
     * @return 是否通过友盟上报，true为上报，false为不上报
     */
    public static boolean isReportToUmeng() {
        return UpgradeManager.reportToUmeng;
    }


    /**
     * 获取升级sdk配置项
     */
    public static UpgradeConfig getUpgradeConfig() {
        return config;
    }

    /**
     * Counts started minus stopped activities to tell whether any activity is visible.
     */
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private int startedActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            appInFront=true;
            // Example: two activities are started, so the count is 2. One stops and the count is
            // 1, still in front. The other stops and the count is 0, so appInFront becomes false.
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null) {
                // Each resume replaces the reference, so the most recently resumed activity is the
                // one tracked.
                topActivityRef = new WeakReference<Activity>(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears the reference only when the pausing activity is the tracked one. A late pause
            // from an older activity therefore does not drop a newer resumed one.
            if (activity != null && topActivityRef != null && topActivityRef.get() == activity) {
                topActivityRef = null;
                LogUtils.d(TAG, "topActivity stop, topActivity=null");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            appInFront= (startedActivityCount != 0);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null && topActivityRef != null && topActivityRef.get() == activity) {
                topActivityRef = null;
                LogUtils.d(TAG, "topActivity Destroyed, topActivity=null");
            }
        }
    };

    //获取栈顶activity类名，无栈顶activity则返回空字符串
    public static String getTopActivitySimpleName() {
        if (topActivityRef != null && topActivityRef.get() != null) {
            // Uses getName, which returns the fully qualified class name.
            return topActivityRef.get().getClass().getName();
        } else {
            return "";
        }
    }


    /**
     * 检查应用是否处于前台
     *
     * @return true为前台
     */
    public static boolean isAppInfront() {
        //栈顶为升级安装弹窗且其判断成立时，视为不在前台
        if (topActivityRef != null) {
            Activity top = topActivityRef.get();
            boolean updateTopActivity;
            if (top instanceof DialogAppInstallForUpdateActivity) {
                updateTopActivity= ((DialogAppInstallForUpdateActivity) top).isUpdateDialog();
            } else {
                updateTopActivity=false;
            }
            // If the tracked activity was already collected, this returns false even though
            // appInFront may be true. A tracked install dialog whose isUpdateDialog is true also
            // counts as not in front.
            return top != null && !updateTopActivity;
        }
        // Reached between a pause and the next resume, when the started-activity count alone
        // decides.
        return appInFront;
    }


    /**
     * 仅检查升级，通过ICheckUpdateCallback回调更新结果
     */
    public static void onlyCheckUpdate(Context context, ICheckUpdateCallback callback) {
        new UpdateEngineImp().onlyCheckUpdate(context, callback);
    }

    /**
     * 仅检查升级，通过ICheckUpdateCallback回调更新结果
     */
    public static void checkPackageInfo(Context context, ICheckUpdateCallback callback) {
        // Runs exactly the same check as onlyCheckUpdate.
        new UpdateEngineImp().onlyCheckUpdate(context, callback);
    }



    /**
     * 检查是否需要升级，不设置回调。
     *
     * @param requestFromUser true为用户手动触发，立即检查；false为自动触发，受配置的时间间隔限制
     */
    public static void checkUpdate(Context context, boolean requestFromUser) {
        checkUpdate(context, requestFromUser, null,null);
    }

    /**
     * 检查是否需要升级，支持设置升级回调与弹窗点击事件回调。
     *
     * @param requestFromUser true为用户手动触发，立即检查；false为自动触发，受配置的时间间隔限制
     */
    public static void checkUpdate(final Context context, final boolean requestFromUser,
                                   IUpgradeCallback iUpgradeCallback,
                                   final IUpgradeDialogClickCallback iUpgradeDialogClickCallback) {

        // Callbacks are installed before the config check, even when null. This way the finish or
        // error notifications below reach this call's callbacks.
        CallBackHelper.setUpgradeCallback(iUpgradeCallback);

        DialogClickCallBackHelper.setUpgradeClickCallback(iUpgradeDialogClickCallback);

        if (null != getUpgradeConfig()) {
            if (requestFromUser) {
                //手动触发
                LogUtils.d(TAG, "manual request");
                CallBackHelper.onStartUpgrade();
                // Manual checks skip the interval and leave lastAutoCheckTime unchanged, so they
                // do not postpone the next automatic check.
                new UpdateEngineImp().checkUpdate(context, true);
            }
            else {
                //自动触发
                long current = System.currentTimeMillis();
                long interval = getUpgradeConfig().getIntervalRequestTim();
                // The comparison is strict. Example: interval 3600000, last check at 1000000, now
                // 4600000. The difference equals the interval, so the check is skipped and
                // reported as lesstimeinterval.
                if ((current - lastAutoCheckTime) > interval) {
                    LogUtils.d(TAG, "auto request");
                    CallBackHelper.onStartUpgrade();
                    // The time is recorded before the request starts, so even a failed request
                    // blocks automatic checks until the interval has passed.
                    lastAutoCheckTime = current;
                    new UpdateEngineImp().checkUpdate(context, false);
                }
                else {
                    //未到自动请求时间间隔，上报统计
                    StaticsEngine.reportCheck(requestFromUser, false, "lesstimeinterval");
                    LogUtils.d(TAG, "the interval has not arrived");
                    // Signals finish so the caller's callback still sees the flow end when the
                    // check is skipped.
                    CallBackHelper.onFinishUpgrade();
                }
            }
        }
        else {
            //配置错误，上报错误码
            LogUtils.d(TAG, "UpgradeConfig is null");
            // Error code 603 reports a missing config through the callbacks just installed.
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        }
    }

    /**
     * 等待指定时长后手动触发检查更新，支持设置升级回调与弹窗点击事件回调。
     *
     * @param context    上下文
     * @param delayMilli 等待毫秒数
     */
    public static void checkUpdateDelay(final Context context, final long delayMilli, IUpgradeCallback iUpgradeCallback, IUpgradeDialogClickCallback iUpgradeDialogClickCallback) {
        if (context == null) {
            return;
        }
        // The application context is captured so the pending task does not hold the caller's
        // activity.
        final Context appContext = context.getApplicationContext();

        // Cancels any earlier pending delayed check, so only the most recent schedule runs.
        if (null != delayTimer) {
            delayTimer.cancel();
            delayTimer = null;
        }
        delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread. It always counts as a user request, so
                // the auto-check interval does not apply.
                checkUpdate(appContext, true,iUpgradeCallback,iUpgradeDialogClickCallback);

            }
        }, delayMilli);

        // Example: 125000 ms is logged as 2 minutes and 5 seconds.
        LogUtils.d(TAG, "预计在" + delayMilli / 60000 + "分钟" + (delayMilli / 1000) % 60 + "秒后检查更新");

    }

    /**
     * 在指定时间范围内选择一个随机时间点，触发检查请求，支持自定义弹窗点击事件回调
     *
     * @param delayMilli 时间范围毫秒数
     * @return 触发检查请求的时间点
     */
    public static long checkUpdateRandom(Context context, long delayMilli, IUpgradeCallback iUpgradeCallback, IUpgradeDialogClickCallback iUpgradeDialogClickCallback) {
        long delayRandom = 0;
        if (delayMilli > 0) {
            // Math.random returns a value in [0,1), so the delay falls in [0, delayMilli).
            // Example: 600000 × 0.25 gives 150000. A zero or negative range leaves the delay at 0,
            // so the check runs immediately.
            delayRandom = (long) (Math.random() * delayMilli);
        }

        LogUtils.d(TAG, delayMilli / 60000 + "分钟之内检查更新");
        checkUpdateDelay(context, delayRandom,iUpgradeCallback,iUpgradeDialogClickCallback);

        return delayRandom;
    }


    public static long checkUpdateRandom(Context context,IUpgradeCallback iUpgradeCallback,IUpgradeDialogClickCallback iUpgradeDialogClickCallback) {
        // One hour expressed as 3600000 ms.
        long defaultDelay=1*60*60*1000;
        return checkUpdateRandom(context,defaultDelay,iUpgradeCallback,iUpgradeDialogClickCallback);
    }

    /**
     * 将指定渠道号写入apk
     *
     * @param srcFullPackage 需要写入渠道的源包
     * @param channel        需要写入的渠道号，string格式
     * @return 写入渠道的文件
     */
    public static File writeChannelToApk(File srcFullPackage, String channel) {

        // Returns null for a missing or nonexistent source file or an empty channel, without
        // calling MergeEngine.
        if (srcFullPackage == null || !srcFullPackage.exists() || TextUtils.isEmpty(channel)) {
            return null;
        }
        return MergeEngine.writeChannelToFullPackage(srcFullPackage, channel);
    }


    /**
     * 判断是否开启友盟统计且存在友盟组件，存储结果
     */
    private static void checkUmengAvailable() {
        //检测友盟组件是否存在
        if (config == null || !config.isuMengStatisticsSwitch()) {
            reportToUmeng = false;
            return;
        }
        try {
            // Looks the class up by reflection so the analytics library stays optional. The result
            // is cached in reportToUmeng and recomputed only on init.
            Class.forName("com.umeng.analytics.MobclickAgent");
            reportToUmeng = true;
        } catch (ClassNotFoundException e) {
            reportToUmeng = false;
        }
    }

}
