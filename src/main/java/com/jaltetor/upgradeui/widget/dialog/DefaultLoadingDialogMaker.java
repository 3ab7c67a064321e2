/*
 * Supplies the update-check loading layout and keeps its progress view after binding. startLoading
 * and stopLoading show and hide that view, and destory drops the reference.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;

import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.upgradecore.R;

/**
 * 默认的“正在检查更新”界面
 */
public class DefaultLoadingDialogMaker implements ILoadingDialogMaker {

    private View progress;

    @Override
    public int getContentViewId() {
        return R.layout.update2345_dialog_loading;
    }

    @Override
    public void bindContentView(View contentView) {
        progress = contentView.findViewById(R.id.update2345_loading_progress);
    }

    @Override
    public void startLoading() {
        // The view is null before bindContentView, after destory, or if the layout lacks the id,
        // so both toggles then do nothing.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopLoading() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void destory() {
        progress = null;
    }
}
