/*
 * Callback for the end of an update check, whatever its result.
 */
package com.jaltetor.upgradecore.interfacz;

/**
 * 检查更新结束（无论结果）时通知
 */
public interface ICheckListener {

    void onFinish();
}
