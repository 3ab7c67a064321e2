/*
 * Starts the app's third-party SDKs when Dart calls initSdk on the init_sdk channel: Wlb
 * statistics, Umeng analytics, Bugly crash reporting, the user-center login SDK, the upgrade SDK
 * and the push plugin, in that order. It then replies with the Android release string. The plugin
 * registers either the v1 way through registerWith or the v2 way through the FlutterPlugin and
 * ActivityAware callbacks. Both paths fill the static appContext and application fields that the
 * init steps read, and in v2 those come from an Activity, so onAttachedToActivity must have run
 * before initSdk arrives.
 */
package com.elrevan.flutter_wangpai.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.elrevan.flutter_wangpai.MainActivity;
import com.elrevan.flutter_wangpai.preference.PreferenceStores;
import com.elrevan.flutter_wangpai.utils.PrefKeys;
import com.elrevan.flutter_wangpai.utils.StatisticUtil;
import com.elrevan.flutter_wangpai.login.UserCenterManager;
import com.elrevan.flutter_wangpai.util.AppUtils;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;
import com.statistic2345.internal.bean.BeanPrivacy;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import com.galnerel.flutter2345_push.PushPlugin;

public class SdkInitPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    /**
     * Static so the static openMainActivity can reach it; set from the registrar or from the
     * attached Activity's application context.
     */
    private static Context appContext;
    private static Application application;

    /**
     * 2345 统计客户端
     */
    private static IWlbClient wlbClient = null;

    /**
     * bugly app id
     */
    private static final String buglyAppId = "YOUR_BUGLY_APP_ID";

    //v1 embedding 注册方式
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // v1 path: the handler is a new instance, but the context fields are static and shared
        // with any v2 instance.
        MethodChannel channel = new MethodChannel(registrar.messenger(), "init_sdk");
        channel.setMethodCallHandler(new SdkInitPlugin());

        appContext = registrar.context();
        application = registrar.activity().getApplication();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Each initSdk call runs every step again; nothing records that initialization already
        // happened.
        if (call.method.equals("initSdk")) {
            // The steps run in sequence on the calling thread, and an exception from any step
            // skips the later steps and the reply.
            initStatistic();

            //友盟统计初始化
            initUmeng();

            //bugly 统计初始化
            initBugly();

            //登录sdk初始化
            UserCenterManager.init(application);

            //更新 升级 初始化
            initUpgrade();

            //推送初始化
            initPush();

            //返回系统版本
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            // Any other method name gets notImplemented, which Dart sees as a
            // MissingPluginException.
            result.notImplemented();
        }
    }

    //初始化 2345统计
    private void initStatistic() {
        //初始化2345统计
        String mainChannel = AppUtils.getChannel(application);
        // Channel and feature flags are all set on WlbConfigure before WlbStatistic.init is called
        // with the application.
        WlbConfigure.setMainChannel(mainChannel);
        WlbConfigure.setDebugEnable(false);
        WlbConfigure.submitPolicyGrantResult(true);
        WlbConfigure.setAppActiveEnable(true);              //是否活跃统计
        WlbConfigure.setProcessMonitorEnable(true);
        WlbConfigure.setThirdAppsTrafficDataEnable(false);
        WlbConfigure.setCheckVirtualApkEnable(false);        //是否检测虚拟APK
        WlbConfigure.setCheatInstallApkDataEnable(false);    //是否检测「静默安装」作弊APP
        WlbConfigure.setAppArriveIntervalHours(2);           //应用到达间隔时间（小时）
        WlbConfigure.setPrivacyConfig(BeanPrivacy.newBuilder()
                .setUserFromUpdateShow(true)
                .setForceShow(false)
                .build());
        WlbConfigure.setCheckPermissionBeforeCreateUid(false);  //创建uid前不检查权限
        WlbStatistic.init(application);
        //设置是否游客及版本信息
        if (getWlbClient(application) != null) {
            // getWlbClient caches the client, so these calls reuse one lookup; the version code
            // and name are literals here.
            getWlbClient(application).setTourist(false);
            getWlbClient(application).setVersionCode(494);
            getWlbClient(application).setVersionName("4.9.4");
        }
        //渠道读取为空时上报
        if (TextUtils.equals("empty", mainChannel)) {
            // A channel equal to the literal "empty" triggers this event through StatisticUtil,
            // which reads AppContext.context rather than this plugin's fields.
            StatisticUtil.onEvent("sys_report_channel_read_empty");
        }

    }

    /**
     * Lazily caches the client in the static field; a null result is not cached, so the next call
     * asks WlbStatistic again.
     */
    private static IWlbClient getWlbClient(Application application) {
        if (wlbClient == null) {
            wlbClient = WlbStatistic.getAppClient(application);
        }
        return wlbClient;
    }

    //初始化友盟统计
    private void initUmeng() {
        String channelName = AppUtils.getChannel(application);
        String appkey = "YOUR_UMENG_APPKEY";
        // 参数一：当前上下文context；
        // 参数二：应用申请的Appkey（需替换）；
        // 参数三：渠道名称；
        // 参数四：设备类型，必须参数，传参数为UMConfigure.DEVICE_TYPE_PHONE则表示手机；传参数为UMConfigure.DEVICE_TYPE_BOX则表示盒子；默认为手机；
        // 参数五：Push推送业务的secret 填充Umeng Message Secret对应信息（需替换）
        UMConfigure.preInit(application, appkey, AppUtils.getChannel(application));

        // preInit above always runs, but full init needs a non-empty appkey and channel; the final
        // null is the push secret.
        if (!TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(channelName)) {
            UMConfigure.setLogEnabled(false);
            UMConfigure.init(application, appkey, channelName, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }

    //bugly 初始化
    private void initBugly() {
        //bugly 初始化
        CrashReport.initCrashReport(application, buglyAppId, false);
    }

    //更新sdk 初始化
    private void initUpgrade() {
        //注意appkey一定不能为空，不然初始化失败
        String upgradeKey = "YOUR_UPGRADE_APPKEY";
        // An empty key skips UpgradeManager.init entirely.
        if (!TextUtils.isEmpty(upgradeKey)) {
            UpgradeConfig config = new UpgradeConfig.UpgradeConfigBuilder()
                    .setAppkey(upgradeKey)  //一定要替换为自己申请的相应版本的key
                    .setIntervalRequestTim(2000L)                    //发起联网请求时间间隔
                    .build();
            //初始化更新sdk
            UpgradeManager.init(application, false, config);
        }
    }

    //初始化 推送
    private void initPush() {
        //获取存储 passid 的sp参数
        String passid = PreferenceStores.getDefault(appContext).getString(PrefKeys.passidKey, "");

        //推送sdk 调起app
        PushPlugin.init(application, passid);
        // Overwrites any earlier messageCallback; the passid passed above falls back to an empty
        // string when none is stored.
        PushPlugin.messageCallback = SdkInitPlugin::openMainActivity;
    }

    private static void openMainActivity() {
        // Skips the launch while MainActivity reports itself active.
        if (!MainActivity.isActive) {
            Intent intent = new Intent(appContext, MainActivity.class);
            // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Only the channel is set up here; the context fields stay unset until an Activity
        // attaches.
        channel = new MethodChannel(binding.getBinaryMessenger(), "init_sdk");
        channel.setMethodCallHandler(this);

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Stores the application context rather than the Activity, so the static field does not
        // keep a destroyed Activity.
        appContext = binding.getActivity().getApplicationContext();
        application = binding.getActivity().getApplication();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        appContext = binding.getActivity().getApplicationContext();
        application = binding.getActivity().getApplication();
    }

    /**
     * Leaves appContext and application in place, so a later initSdk still uses the last attached
     * application.
     */
    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }
}
