/*
 * Callbacks through the upgrade flow: start, finish and error, the start of a silent download, the
 * parsed response, and the show and dismiss events of the update and WiFi dialogs.
 */
package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * 升级流程回调
 */
public interface IUpgradeCallback {

    void onStartUpgrade();

    void onFinishUpgrade();

    void onErrorUpgrade(int code, String msg);

    /**
     * @param isSilent true 表示开始静默下载
     */
    void onStaticDownload(boolean isSilent);

    void onResponseUpgrade(UpgradeResponse response);

    void onUpdateDialogDismiss(boolean isCancel, boolean isForce, boolean isWifi);

    void onWifiDialogDismiss(boolean isConfirmUpdate);

    void onUpdateDialogShow();
}
