/*
 * Decides whether an update response ends in the update dialog, a silent download or no action,
 * and launches DialogAppInstallForUpdateActivity when a dialog is chosen. processUpdateResponse is
 * the entry point: it filters ignored versions, checks whether the install file is already on disk
 * and, for passive checks with static download on, weighs the network type and the is_popup flag.
 * Dialog paths then pass through showDialogIfTopActivityAllowed (foreground state and page lists),
 * showDialogForUpdateLevel (popup limits by update level) and showUpdateDialog (global switches
 * and the launch itself). Branches that stop early report through CallBackHelper, by
 * onFinishUpgrade or by onErrorUpgrade with code 603.
 */
package com.jaltetor.upgradecore.dialog;

import android.content.Context;
import android.content.Intent;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.statistics.StatisticsHelper;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;
import com.jaltetor.upgradecore.utils.ApkFileUtils;
import com.jaltetor.upgradecore.utils.CacheUtils;
import com.jaltetor.upgradecore.utils.IgnoreStatusUtils;
import com.jaltetor.upgradecore.utils.PopupNoticeManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogManager {

    private static final String LOG_TAG = "DialogManager";

    /**
     * 显示弹框，调用此方法之前，需要搞清楚此狗是否需要现实，或者说什么状态的包是否应该显示
     *
     * @param context
     * @param unityUpdateResponse
     */
    public static void showUpdateDialog(final Context context, final UnityUpdateResponse unityUpdateResponse, int type) {

        // A null context or response cannot build the intent, so the upgrade flow ends with error
        // 603 instead of showing anything.
        if (context == null || unityUpdateResponse == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            return;
        }
        // Manual checks bypass the global dialog switch; a passive check with the switch off is
        // logged as not shown and the flow is finished.
        if (!(UpgradeManager.issUpgradeDialogShowSwitch()) &&  !unityUpdateResponse.isFromManualCheck()) {
            StaticsEngine.onDialogNotShow(unityUpdateResponse, "blacklist");
            CallBackHelper.onFinishUpgrade();
            return;
        }
        //下载完成后触发的检查，开关关闭时不弹框（手动检查除外）
        if (type == 1 && !UpgradeManager.isStaticDownLoadUpgradeDialogShowSwitch()
                && !unityUpdateResponse.isFromManualCheck()) {
            StaticsEngine.onDialogNotShow(unityUpdateResponse, "blacklist");
            CallBackHelper.onFinishUpgrade();
            return;
        }

        // Back key and cancel are disabled for forced updates (level 2) or when the installed
        // version code appears in the need_update list; for example, need_update listing 120 with
        // the app at version code 120 locks the dialog even at level 1.
        boolean disableBackKey = unityUpdateResponse.getUpdate_level() == 2
                || CacheUtils.containsVersion(CacheUtils.parseVersionList(unityUpdateResponse.getNeed_update()),
                String.valueOf(PackageUtil.getVersionCode()));
        // onUpdateDialogShow is reported before startActivity, so listeners hear of the dialog
        // before the activity is created.
        CallBackHelper.onUpdateDialogShow();
        Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
        // NEW_TASK is required because the context may be an application or service context rather
        // than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The response travels as a Serializable extra, together with disableBackKey, under the
        // keys UpdateDialogImpl.onCreate reads back.
        intent.putExtra("unityUpdateResponse", unityUpdateResponse);
        intent.putExtra("type", DialogAppInstallForUpdateActivity.TYPE_UPDATE);
        intent.putExtra("disableBackKey", disableBackKey);
        context.startActivity(intent);

        //弹框成功后记录
        PopupNoticeManager.recordPopupShown(unityUpdateResponse.getUser_version(), unityUpdateResponse.getNotice_type());
        // The popup record (version and notice type) is written only after the launch, so every
        // early return above leaves PopupNoticeManager's record unchanged.
        PopupNoticeManager.commitPopupRecord();

    }


    /**
     * 打开安装弹窗页面
     *
     * @param context
     * @param unityUpdateResponse
     */
    public static void startDialogActivity(final  Context context,
                                           final UnityUpdateResponse unityUpdateResponse) {

        if (context == null || unityUpdateResponse == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            return;
        }
        // Unlike showUpdateDialog, this launch skips the switches, the back-key rule and popup
        // recording, and asks the activity for its TYPE_NOT_WIFI screen instead of TYPE_UPDATE.
        Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("unityUpdateResponse", unityUpdateResponse);
        intent.putExtra("type", DialogAppInstallForUpdateActivity.TYPE_NOT_WIFI);
        context.startActivity(intent);
    }

    /**
     * 应用在前台时，按顶部页面的黑白名单决定是否弹框
     *
     * @param context
     * @param unityUpdateResponse
     */
    public static void showDialogIfTopActivityAllowed(final Context context, final UnityUpdateResponse unityUpdateResponse, int updateFrom) {
        // Nothing is shown while the app is in the background; the flow finishes without a
        // not-shown statistic.
        if (UpgradeManager.isAppInfront()) {
            if (unityUpdateResponse != null) {
                // A manual check ignores the page lists and goes straight to the update-level
                // rules.
                if (unityUpdateResponse.isFromManualCheck()) {
                    showDialogForUpdateLevel(context, unityUpdateResponse, updateFrom);
                } else {
                    String activityName = UpgradeManager.getTopActivitySimpleName();
                    UpgradeConfig upgradeConfig = UpgradeManager.getUpgradeConfig();
                    ArrayList<String> popWhiteList = null;
                    ArrayList<String> popBlackList = null;
                    if (upgradeConfig != null) {
                        popWhiteList = UpgradeManager.getUpgradeConfig().getPopWhiteList();
                        popBlackList = UpgradeManager.getUpgradeConfig().getPopBlackList();
                    }
                    if (popWhiteList != null && popWhiteList.size() > 0) { // 如果有白名单，则不看黑名单，只看白名单
                        // Example: white list [MainActivity] with top page SettingsActivity
                        // withholds the dialog, even when the black list is empty.
                        if (popWhiteList.contains(activityName)) {
                            LogUtils.d(LOG_TAG, "top activity is in white pop list");
                            showDialogForUpdateLevel(context, unityUpdateResponse, updateFrom);
                        } else {
                            LogUtils.d(LOG_TAG, "top activity is not in white pop list");
                            StaticsEngine.onDialogNotShow(unityUpdateResponse, "blacklist");
                            CallBackHelper.onFinishUpgrade();
                        }
                    } else {
                        // Reached only with no white list; an absent or empty black list lets
                        // every page through.
                        if (popBlackList != null && popBlackList.size() > 0 && popBlackList.contains(activityName)) {
                            LogUtils.d(LOG_TAG, "top activity is in black pop list");
                            CallBackHelper.onFinishUpgrade();
                            StaticsEngine.onDialogNotShow(unityUpdateResponse, "blacklist");
                        } else {
                            LogUtils.d(LOG_TAG, "top activity is not in black pop list");
                            showDialogForUpdateLevel(context, unityUpdateResponse, updateFrom);

                        }
                    }
                }

            } else {
                CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            }

        } else {
            CallBackHelper.onFinishUpgrade();
        }
    }

    /**
     * 根据是否是强制升级来判断是否需要弹框
     *
     * @param context
     * @param unityUpdateResponse
     */
    public static void showDialogForUpdateLevel(Context context, UnityUpdateResponse unityUpdateResponse, int type) {

        if (unityUpdateResponse != null) {

            // The skip check runs before the manual/passive split, so it can suppress even a
            // manually requested dialog.
            if (PopupNoticeManager.shouldSkipPopup(unityUpdateResponse)){
                CallBackHelper.onFinishUpgrade();
                return;
            }
            //判断是否手动升级
            if (!unityUpdateResponse.isFromManualCheck()) {
                LogUtils.d(LOG_TAG, "!unityUpdateResponse.isFromManualCheck()，被动升级");
                //普通升级
                if (unityUpdateResponse.getUpdate_level() == 1) {
                    //不需要弹框
                    if (PopupNoticeManager.isPopupLimitReached(unityUpdateResponse.getUser_version(), unityUpdateResponse.getNotice_type(),
                            TypeConversionUtil.parseInt(unityUpdateResponse.getNotice_num(), 0),
                            unityUpdateResponse.getDaily_popup_cnt(), unityUpdateResponse.getNew_user_notice_num())){
                        // notice_num is parsed with a default of 0 when it is not a number, and is
                        // passed to the limit check together with the daily popup count and the
                        // new-user notice count.
                        LogUtils.d(LOG_TAG, "!unityUpdateResponse.isFromManualCheck()，普通升级，忽略本次");
                        StaticsEngine.onDialogNotShow(unityUpdateResponse, "cloudignoreversion");
                        CallBackHelper.onFinishUpgrade();
                    } else {
                        LogUtils.d(LOG_TAG, "!unityUpdateResponse.isFromManualCheck()，普通升级，showUpdateDialog");
                        showUpdateDialog(context, unityUpdateResponse, type);
                    }
                }

                //强制升级
                if (unityUpdateResponse.getUpdate_level() == 2) {
                    // Forced updates face the popup limit only when notice_rank is at least
                    // can_cancel_rank; for example, rank 3 with can_cancel_rank 2 goes through the
                    // limit check, while rank 1 skips it and always reaches showUpdateDialog.
                    if (unityUpdateResponse.getNotice_rank() >= unityUpdateResponse.getCan_cancel_rank()) {
                        //强制升级不需要弹框 忽略此次
                        if (PopupNoticeManager.isPopupLimitReached(unityUpdateResponse.getUser_version(), unityUpdateResponse.getNotice_type(),
                                TypeConversionUtil.parseInt(unityUpdateResponse.getNotice_num(), 0),
                                unityUpdateResponse.getDaily_popup_cnt(), unityUpdateResponse.getNew_user_notice_num())){
                            LogUtils.d(LOG_TAG, "!unityUpdateResponse.isFromManualCheck()，强制升级，忽略本次");
                            StaticsEngine.onDialogNotShow(unityUpdateResponse, "cloudignoreversion");
                            CallBackHelper.onFinishUpgrade();
                        } else {//显示弹框
                            LogUtils.d(LOG_TAG, "!unityUpdateResponse.isFromManualCheck()，强制升级，showUpdateDialog");
                            showUpdateDialog(context, unityUpdateResponse, type);
                        }
                    } else {
                        LogUtils.d(LOG_TAG, "!unityUpdateResponse.isFromManualCheck()，强制升级，showUpdateDialog");
                        showUpdateDialog(context, unityUpdateResponse, type);
                    }
                }
            } else {
                LogUtils.d(LOG_TAG, "unityUpdateResponse.isFromManualCheck() 手动升级，直接弹窗");
                showUpdateDialog(context, unityUpdateResponse, type);
            }
        } else {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        }
    }

    public static void handleUpdateResponse(final Context context, UnityUpdateResponse response) {
        // A fresh check result enters with updateFrom 0, so it counts as not coming from a
        // finished download and the not-ready branch of processUpdateResponse can run.
        processUpdateResponse(context, response, 0);
    }

    /**
     * 判断提供的更新策略是否满足当前的网络网络作为安装时的条件。
     */
    private static boolean isNetworkAllowed(int installMethod, String nowNetWorkType) {
        // On wifi any installMethod of 1 or more is allowed; on other network types only methods 3
        // and 4 are. Example: method 2 passes on wifi but fails on mobile data, and method 0 fails
        // everywhere.
        boolean isSatisfactionStrategy;
        if ("wifi".equals(nowNetWorkType)) {
            isSatisfactionStrategy = installMethod >= 1 ? true : false;
        } else {
            isSatisfactionStrategy = installMethod == 3 || installMethod == 4 ? true : false;
        }
        return isSatisfactionStrategy;
    }

    public static void processUpdateResponse(final Context context, UnityUpdateResponse response, int updateFrom) {
        if (response != null) {
            // Target version code and name, attached to the ignored and package-ready statistics.
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("tarVersionCode", response.getVersion());
            stringStringHashMap.put("tarVersionName", response.getUser_version());

            // A version the user has ignored stops a passive check before any file or network
            // work; manual checks still proceed.
            if (!response.isFromManualCheck() && IgnoreStatusUtils.isVersionIgnored(response.getUser_version())) {
                StatisticsHelper.onEvent(context, "app_upgrade_request_success_ignored");
                StatisticsHelper.onEventWithParams(context, "ignored", "", stringStringHashMap);
                StaticsEngine.onDialogNotShow(response, "ignoreversion");
                LogUtils.d(LOG_TAG, "version " + response.getUser_version() + " is ignored");
                CallBackHelper.onFinishUpgrade();
                return;
            }
            // An install file already on disk leads toward the dialog regardless of network, with
            // the response flagged so the dialog shows the downloaded tip and the zero-traffic
            // confirm text.
            if (ApkFileUtils.isInstallFileReady(response)){
                LogUtils.d(LOG_TAG, "target install file is ready");
                // updateFrom 1 marks a call made after a download finished; only then is
                // onStaticDownload left unreported and the download-specific events logged.
                if (updateFrom != 1) {
                    CallBackHelper.onStaticDownload(false);
                    StatisticsHelper.onEvent(context, "app_upgrade_request_success_package_is_ready");
                    StatisticsHelper.onEventWithParams(context, "packageready", "last", stringStringHashMap);
                } else {
                    StatisticsHelper.onEvent(context, "app_upgrade_request_success_package_is_ready_from_down_load");
                    StatisticsHelper.onEventWithParams(context, "packageready", "download", stringStringHashMap);
                }
                response.setTagApkReady(true);
                showDialogIfTopActivityAllowed(context, response, updateFrom);
            } else if (updateFrom != 1) {
                StatisticsHelper.onEvent(context, "app_upgrade_request_success_package_is_not_ready");
                StatisticsHelper.onEventWithParams(context, "packagenotready", "", stringStringHashMap);

                // Manual checks, and any check while the static-download switch is off, go to the
                // normal dialog path.
                if (response.isFromManualCheck() || !UpgradeManager.isStaticDownloadSwitch()) {
                    LogUtils.d(LOG_TAG, "normal dialog show");
                    CallBackHelper.onStaticDownload(false);
                    showDialogIfTopActivityAllowed(context, response, updateFrom);
                } else {
                    String nowNetWorkType = NetStateUtils.getNetworkType();
                    boolean dataFlow = isNetworkAllowed(response.getNetworkUpdateMethod(), nowNetWorkType);
                    // On wifi the condition is true whatever isNetworkAllowed returns; on other
                    // networks it needs installMethod 3 or 4.
                    if ("wifi".equals(nowNetWorkType) || dataFlow) {
                        //终端配置是否需要弹窗的开关
                        if (response.getIs_popup() == 1) {
                            LogUtils.d(LOG_TAG, "show update dialog, nowNetWorkType is wifi");
                            CallBackHelper.onStaticDownload(false);
                            showDialogIfTopActivityAllowed(context, response, updateFrom);
                        } else {
                            // Any is_popup value other than 1 downloads silently:
                            // onStaticDownload(true) is reported and DownloadEngine is started
                            // with 1 as its last argument.
                            LogUtils.d(LOG_TAG, "start silent download, nowNetWorkType is wifi");
                            CallBackHelper.onStaticDownload(true);
                            new DownloadEngine().startDownload(context, response, 1);
                        }
                    } else if (response.isOnlyWifi()) {
                        LogUtils.d(LOG_TAG, "Update only in the wifi network, finish upgrade!");
                        CallBackHelper.onFinishUpgrade();
                    } else {
                        LogUtils.d(LOG_TAG, "have to dialog show");
                        CallBackHelper.onStaticDownload(false);
                        showDialogIfTopActivityAllowed(context, response, updateFrom);
                    }
                }
            }
        } else {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        }
    }


}
