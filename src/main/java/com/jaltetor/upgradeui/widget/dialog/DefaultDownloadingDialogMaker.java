/*
 * Supplies the downloading dialog's layout. After the caller inflates it, bindContentView finds
 * the background-download label, the percentage text and the progress bar, and the getters hand
 * them out. Colors from setCustomStyle are applied only during bindContentView, so they must be
 * set first. destory drops the view references, and the getters return null after it.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.upgradecore.R;

/**
 * 默认的下载进度界面：进度条、百分比、“后台下载”
 */
public class DefaultDownloadingDialogMaker implements IDownloadingDialogMaker {

    private TextView confirm;
    private TextView percent;
    private ProgressBar progress;

    /**
     * Zero means the layout's own color is kept. A nonzero value is a color int, not a resource
     * id.
     */
    private int color;
    private int progressColor;

    /**
     * Takes effect at the next bindContentView. Calling it after binding changes nothing already
     * on screen.
     */
    public void setCustomStyle(int color, int progressColor) {
        this.color = color;
        this.progressColor = progressColor;
    }

    @Override
    public int getContentViewId() {
        return R.layout.update2345_dialog_downloading;
    }

    @Override
    public void bindContentView(View contentView) {
        confirm = (TextView) contentView.findViewById(R.id.update2345_tv_background_download);
        percent = (TextView) contentView.findViewById(R.id.update2345_tv_percent);
        progress = (ProgressBar) contentView.findViewById(R.id.update2345_download_progress);
        if (color != 0) {
            confirm.setTextColor(color);
        }
        if (progressColor != 0) {
            progress.setProgressTintList(ColorStateList.valueOf(progressColor));
        }
    }

    @Override
    public TextView getConfirmView() {
        return confirm;
    }

    @Override
    public TextView getDownloadTextView() {
        return percent;
    }

    @Override
    public ProgressBar getDownloadProgressView() {
        return progress;
    }

    @Override
    public void destory() {
        confirm = null;
        percent = null;
        progress = null;
    }
}
