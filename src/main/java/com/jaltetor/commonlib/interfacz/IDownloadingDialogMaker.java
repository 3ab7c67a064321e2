/*
 * Host-supplied download dialog: a layout id, a view hook, and then the confirm button, progress
 * text and progress bar to update; destory releases it.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载进度界面
 */
public interface IDownloadingDialogMaker {

    int getContentViewId();

    void bindContentView(View contentView);

    TextView getConfirmView();

    TextView getDownloadTextView();

    ProgressBar getDownloadProgressView();

    void destory();
}
