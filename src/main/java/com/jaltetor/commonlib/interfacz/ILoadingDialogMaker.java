/*
 * Host-supplied checking-in-progress dialog: a layout id, a view hook, and start and stop calls
 * for its loading indicator; destory releases it.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;

/**
 * 检查更新中的界面
 */
public interface ILoadingDialogMaker {

    int getContentViewId();

    void bindContentView(View contentView);

    void startLoading();

    void stopLoading();

    void destory();
}
