/*
 * Download progress view: set a percentage, or close the dialog.
 */
package com.jaltetor.upgradecore.interfacz;

/**
 * 下载进度界面
 */
public interface IDownloadingListener {

    void closeDownloadingDialog();

    void setProgress(int percent);
}
