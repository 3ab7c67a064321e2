/*
 * Host-supplied update dialog: a layout id, a view hook, the version title, log text, confirm,
 * cancel and ignore views, and the already-downloaded tip with its confirm text; destory releases
 * it.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

/**
 * 升级弹窗的界面：布局与其中的控件
 */
public interface IUpgradeDialogMaker {

    int getContentViewId();

    void bindContentView(View contentView);

    TextView getVersionTiTleView();

    /**
     * 安装包已下载好时显示的提示
     */
    View getDownloadFinishView();

    TextView getContentView();

    TextView getConfirmView();

    /**
     * 安装包已下载好时确认按钮的文字，空则用默认的“零流量升级”
     */
    String getFreeFlowConfirmContent();

    View getCancelView();

    View getIgnoreVersionView();

    void destory();
}
