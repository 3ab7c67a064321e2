package com.elrevan.flutter_wangpai.bridge

import com.jaltetor.commonlib.bean.UpgradeResponse
import com.jaltetor.commonlib.interfacz.IUpgradeCallback
import com.jaltetor.commonlib.utils.PackageUtil
import com.jaltetor.commonlib.utils.TypeConversionUtil

/**
 * Turns the outcome of one ApkBridge checkUpdate into the bridge's codes: CHECK_UPDATE_SUCCESS_CODE when the
 * server offers a version above the installed one, CHECK_UPDATE_FAIL_CODE when it offers none, the check fails or
 * finishes without asking (a quiet check inside the interval). Only the first outcome is sent; the stored result
 * answers once.
 */
class CheckUpdateCallback : IUpgradeCallback {

    private var sent = false

    private fun send(code: Int) {
        if (sent) {
            return
        }
        sent = true
        ApkBridge.sendResult(code)
        ApkBridge.setCheckUpdateResult(null)
    }

    override fun onResponseUpgrade(response: UpgradeResponse?) {
        val newer = response != null && TypeConversionUtil.parseInt(response.version) > PackageUtil.getVersionCode()
        send(if (newer) ApkBridge.CHECK_UPDATE_SUCCESS_CODE else ApkBridge.CHECK_UPDATE_FAIL_CODE)
    }

    override fun onErrorUpgrade(code: Int, msg: String?) {
        send(ApkBridge.CHECK_UPDATE_FAIL_CODE)
    }

    override fun onFinishUpgrade() {
        send(ApkBridge.CHECK_UPDATE_FAIL_CODE)
    }

    override fun onStartUpgrade() {
    }

    override fun onStaticDownload(isSilent: Boolean) {
    }

    override fun onUpdateDialogDismiss(isCancel: Boolean, isForce: Boolean, isWifi: Boolean) {
    }

    override fun onWifiDialogDismiss(isConfirmUpdate: Boolean) {
    }

    override fun onUpdateDialogShow() {
    }
}
