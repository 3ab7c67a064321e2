/*
 * Relays clicks on a custom upgrade dialog's close, confirm-update and ignore-this-version actions
 * to one static IUpgradeDialogClickCallback. Each relay does nothing while no callback is bound,
 * and a new registration replaces the old one.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;

/**
 * @Description :点击自定义弹窗的回调
 */
public class DialogClickCallBackHelper {

    private static IUpgradeDialogClickCallback callback;

    /**
     * 绑定回调callback，供具体的任务触发调用
     */
    public static void setUpgradeClickCallback(IUpgradeDialogClickCallback callback) {
        // Replaces any earlier callback. Passing null works like unregistering, since every relay
        // then does nothing.
        DialogClickCallBackHelper.callback = callback;
    }

    /**
     * 移除回调callback的绑定，释放内存
     */
    public static void unregisterUpgradeClickCallback() {
        DialogClickCallBackHelper.callback = null;
    }

    private static boolean hasCallback() {
        return callback != null;
    }

    /**
     * 弹窗的关闭点击回调
     */
    public static void clickDialogClose() {
        if (hasCallback()) {
            callback.clickDialogClose();
        }
    }

    /**
     * 弹窗的确定更新点击回调
     *
     * @param updateResponse 返回数据
     */
    public static void clickConfirmUpdate(UpgradeResponse updateResponse) {
        if (hasCallback()) {
            // The response is forwarded as given, with no null check here.
            callback.clickConfirmUpdate(updateResponse);
        }
    }

    /**
     * 弹窗的忽略点击回调
     *
     * @param updateResponse 返回数据
     */
    public static void clickIgnoreThisVersion(UpgradeResponse updateResponse) {
        if (hasCallback()) {
            callback.clickIgnoreThisVersion(updateResponse);
        }
    }

}
