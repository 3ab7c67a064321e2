/*
 * Turns milestones of the upgrade flow (check, dialog, install tip, download, md5 check, install
 * page) into analytics events and passes them to StatisticsHelper with the context from
 * CommonUtil. Events about a given update carry params built from a UnityUpdateResponse, namely
 * the target version code and name, plus a result, reason or action. The label is a short mode
 * string such as manual/auto, force/normal or diff/full. Some milestones also send a plain event
 * whose id has that mode built in, so one call can produce two events. All methods are static and
 * keep no state of their own.
 */
package com.jaltetor.upgradecore.statistics;

import android.content.Context;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.util.HashMap;

/**
 * 升级流程各环节的统计事件：检查、弹窗、下载、校验、安装
 */
public class StaticsEngine {

    /**
     * The context may be null; StatisticsHelper then only logs the event.
     */
    private static Context context() {
        return CommonUtil.getContext();
    }

    private static String source(boolean manual) {
        return manual ? "manual" : "auto";
    }

    /**
     * Returns a new mutable map on each call so callers can add result, reason or action keys.
     * With a null response the map is empty, and StatisticsHelper may then fill tarVersionName
     * from its stored userVersion.
     */
    private static HashMap<String, String> params(UnityUpdateResponse response) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (response != null) {
            params.put("tarVersionCode", String.valueOf(response.getVersion()));
            params.put("tarVersionName", String.valueOf(response.getUser_version()));
        }
        return params;
    }

    private static String dialogType(boolean force) {
        return force ? "force" : "normal";
    }

    /**
     * Emits two events: the plain id app_upgrade_check_manual or app_upgrade_check_auto, then the
     * check event from reportCheck with result start and an empty reason.
     */
    public static void onCheckStart(boolean manual) {
        StatisticsHelper.onEvent(context(), "app_upgrade_check_" + source(manual));
        reportCheck(manual, true, "");
    }

    /**
     * @param started false 表示本次没有发起请求（如未到间隔）
     */
    public static void reportCheck(boolean manual, boolean started, String reason) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", started ? "start" : "skip");
        params.put("reason", reason);
        StatisticsHelper.onEventWithParams(context(), "check", source(manual), params);
    }

    /**
     * @param parsed 是否拿到并解析了接口数据
     */
    public static void onCheckResult(boolean manual, boolean parsed, String reason) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", parsed ? "success" : "failure");
        params.put("reason", reason);
        StatisticsHelper.onEventWithParams(context(), "check", source(manual), params);
    }

    public static void onCheckCodeError(boolean manual) {
        StatisticsHelper.onEvent(context(), "app_upgrade_check_code_error_" + source(manual));
    }

    public static void onConfigParsed(boolean manual) {
        StatisticsHelper.onEvent(context(), "app_upgrade_config_parsed_" + source(manual));
    }

    public static void onDialogNotShow(UnityUpdateResponse response, String reason) {
        StatisticsHelper.onEventWithParams(context(), "dialognotshow", reason, params(response));
    }

    /**
     * One call yields two events: app_upgrade_dialog_show_force or app_upgrade_dialog_show_normal,
     * then dialogshow labelled the same way and carrying the version params.
     */
    public static void onDialogShow(boolean force, UnityUpdateResponse response) {
        StatisticsHelper.onEvent(context(), "app_upgrade_dialog_show_" + dialogType(force));
        StatisticsHelper.onEventWithParams(context(), "dialogshow", dialogType(force), params(response));
    }

    /**
     * @param action 1 确定，2 取消或返回，3 忽略
     */
    public static void onDialogClick(boolean force, UnityUpdateResponse response, int action) {
        HashMap<String, String> params = params(response);
        // Every value other than 1 and 2 maps to ignore, so 0 and 3 are both recorded as ignore.
        params.put("action", action == 1 ? "confirm" : action == 2 ? "cancel" : "ignore");
        StatisticsHelper.onEventWithParams(context(), "dialogclick", dialogType(force), params);
    }

    /**
     * 安装提示弹窗的显示
     */
    public static void recordDialogShow(boolean force, UnityUpdateResponse response) {
        StatisticsHelper.onEventWithParams(context(), "installtipshow", dialogType(force), params(response));
    }

    public static void recordDialogAction(boolean force, UnityUpdateResponse response, int action) {
        HashMap<String, String> params = params(response);
        // Here every action other than 1, including 3, is recorded as cancel.
        params.put("action", action == 1 ? "confirm" : "cancel");
        StatisticsHelper.onEventWithParams(context(), "installtipclick", dialogType(force), params);
    }

    /**
     * The action is placed inside the id: action download with manual true gives
     * app_upgrade_download_manual.
     */
    public static void recordAction(boolean manual, String action) {
        StatisticsHelper.onEvent(context(), "app_upgrade_" + action + "_" + source(manual));
    }

    public static void onInstallResult(UnityUpdateResponse response, boolean success) {
        HashMap<String, String> params = params(response);
        params.put("result", success ? "success" : "failure");
        // The label is empty, so StatisticsHelper adds no label key.
        StatisticsHelper.onEventWithParams(context(), "installpage", "", params);
    }

    public static void onDownloadStart(UnityUpdateResponse response, boolean diff) {
        HashMap<String, String> params = params(response);
        params.put("result", "start");
        StatisticsHelper.onEventWithParams(context(), "download", diff ? "diff" : "full", params);
    }

    public static void onDownloadResult(UnityUpdateResponse response, boolean diff, boolean success, String reason) {
        HashMap<String, String> params = params(response);
        params.put("result", success ? "success" : "failure");
        params.put("reason", reason);
        StatisticsHelper.onEventWithParams(context(), "download", diff ? "diff" : "full", params);
    }

    public static void onMd5Check(UnityUpdateResponse response, boolean diff, boolean success) {
        HashMap<String, String> params = params(response);
        params.put("result", success ? "success" : "failure");
        StatisticsHelper.onEventWithParams(context(), "md5check", diff ? "diff" : "full", params);
    }

    public static void onDownloadFailed(UnityUpdateResponse response, String reason) {
        HashMap<String, String> params = params(response);
        params.put("reason", reason);
        // The reason is used both as the label and as the reason param.
        StatisticsHelper.onEventWithParams(context(), "downloadfail", reason, params);
    }

    public static void onUrlError() {
        StatisticsHelper.onEvent(context(), "app_upgrade_download_url_error");
    }
}
