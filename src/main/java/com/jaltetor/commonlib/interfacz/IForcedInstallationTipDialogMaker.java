/*
 * Host-supplied dialog for the countdown before installing a ready package. It provides a layout
 * id, a view hook, the title, countdown bar, log text and cancel view, and a toggle for showing
 * the update log through showDetailsView and hideDetailsView; destory releases it.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 安装包就绪后倒计时安装的提示界面
 */
public interface IForcedInstallationTipDialogMaker {

    int getContentViewId();

    void bindContentView(View contentView);

    TextView getVersionTiTleView();

    /**
     * 倒计时进度，0-100
     */
    ProgressBar getProgressBarView();

    TextView getContentView();

    /**
     * 展开/收起更新日志的控件，不可为空
     */
    LinearLayout getControlUpdateDetail();

    View getCancelView();

    boolean isShowUpdateLog();

    void showDetailsView();

    void hideDetailsView();

    void destory();
}
