/*
 * Host-supplied dialog shown before downloading off WiFi: a layout id, a view hook, confirm and
 * cancel views, and destory to release it.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

/**
 * 非 WiFi 网络下载提醒界面
 */
public interface INotWifiDialogMaker {

    int getContentViewId();

    void bindContentView(View contentView);

    TextView getConfirmView();

    View getCancelView();

    void destory();
}
