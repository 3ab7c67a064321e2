/*
 * Lets the host handle the update dialog's close, confirm and ignore-this-version clicks; the last
 * two receive the UpgradeResponse being shown.
 */
package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * 由宿主处理升级弹窗点击时的回调
 */
public interface IUpgradeDialogClickCallback {

    void clickDialogClose();

    void clickConfirmUpdate(UpgradeResponse response);

    void clickIgnoreThisVersion(UpgradeResponse response);
}
