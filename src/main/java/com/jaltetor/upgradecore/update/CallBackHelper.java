/*
 * Holds one process-wide IUpgradeCallback in a static field and relays upgrade lifecycle events to
 * it. The events are start, finish, error, silent download, server response, dialog dismissals and
 * the update dialog being shown. Every relay method checks for a bound callback first, so events
 * raised before setUpgradeCallback or after unregisterUpgradeCallback are dropped without error.
 * Only one listener is held at a time.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.NetStateUtils;

/**
 * @Description :升级的回调助手
 */
public class CallBackHelper {

    /**
     * Static, so the bound callback stays reachable until it is unregistered or replaced.
     */
    private static IUpgradeCallback callback;

    /**
     * 绑定回调callback，供具体的任务触发调用
     */
    public static void setUpgradeCallback(IUpgradeCallback callback) {
        // Replaces any earlier callback. Passing null has the same effect as
        // unregisterUpgradeCallback.
        CallBackHelper.callback = callback;
    }

    /**
     * 移除回调callback的绑定，释放内存
     */
    public static void unregisterUpgradeCallback() {
        CallBackHelper.callback = null;
    }

    private static boolean hasCallback() {
        return callback != null;
    }

    /**
     * 开始升级
     */
    public static void onStartUpgrade() {
        if (hasCallback()) {
            callback.onStartUpgrade();
        }
    }

    /**
     * 结束升级
     */
    public static void onFinishUpgrade() {
        if (hasCallback()) {
            callback.onFinishUpgrade();
        }
    }

    /**
     * 升级失败
     *
     * @param type 错误类型
     * @param msg  错误或异常时的信息提示
     */
    public static void onErrorUpgrade(int type, String msg) {
        if (hasCallback()) {
            callback.onErrorUpgrade(type, msg);
        }
    }

    /**
     * 是否静默下载
     */
    public static void onStaticDownload(boolean isSilent) {
        if (hasCallback()) {
            callback.onStaticDownload(isSilent);
        }
    }

    /**
     * 在拉取到接口返回的数据后回调
     *
     * @param updateResponse 接口返回的数据
     */
    public static void onResponseUpgrade(UpgradeResponse updateResponse) {
        if (hasCallback()) {
            callback.onResponseUpgrade(updateResponse);
        }
    }

    /**
     * 升级弹框消失的回调，同时带上当前是否为wifi网络
     *
     * @param isCancel 是否取消升级
     * @param isForce  是否强制
     */
    public static void onUpdateDialogDismiss(boolean isCancel, boolean isForce) {
        if (hasCallback()) {
            // The wifi flag is read from the application context at dismiss time, not supplied by
            // the caller.
            callback.onUpdateDialogDismiss(isCancel, isForce, NetStateUtils.isWifiNetwork(CommonUtil.getApplication()));
        }
    }

    /**
     * wifi提醒弹框消失的回调
     *
     * @param isConfirmUpdate 是否确定升级
     */
    public static void onWifiDialogDismiss(boolean isConfirmUpdate) {
        if (hasCallback()) {
            callback.onWifiDialogDismiss(isConfirmUpdate);
        }
    }

    /**
     * 更新弹窗显示的回调
     */
    public static void onUpdateDialogShow() {
        if (hasCallback()) {
            callback.onUpdateDialogShow();
        }
    }

}
