/*
 * Supplies the not-on-WiFi warning layout and exposes its continue and cancel views after binding.
 * A nonzero color from setCustomStyle tints the continue button's background when bindContentView
 * runs, so the style must be set before binding.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.upgradecore.R;

/**
 * 默认的非 WiFi 提醒：继续下载、取消
 */
public class DefaultNotWifiDialogMaker implements INotWifiDialogMaker {

    private TextView confirm;
    private View cancel;

    /**
     * A color int. 0 keeps the layout's background tint, so a fully transparent color cannot be
     * chosen here.
     */
    private int color;

    public void setCustomStyle(int color) {
        this.color = color;
    }

    @Override
    public int getContentViewId() {
        return R.layout.update2345_dialog_not_wifi;
    }

    @Override
    public void bindContentView(View contentView) {
        confirm = (TextView) contentView.findViewById(R.id.update2345_tv_continue);
        cancel = contentView.findViewById(R.id.update2345_tv_not_wifi_cancel);
        if (color != 0) {
            confirm.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }

    @Override
    public TextView getConfirmView() {
        return confirm;
    }

    @Override
    public View getCancelView() {
        return cancel;
    }

    @Override
    public void destory() {
        confirm = null;
        cancel = null;
    }
}
