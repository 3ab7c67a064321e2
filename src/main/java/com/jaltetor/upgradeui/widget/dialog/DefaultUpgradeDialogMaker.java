/*
 * Supplies the upgrade dialog's layout. On bindContentView it finds the panel, version title,
 * downloaded hint, update log, upgrade, later and ignore views, and applies any nonzero server
 * style to them. The caller fills and wires those views through the getters; the panel has no
 * getter and is used only for its background. Styles are read only during binding, so they must be
 * given before it, and destory nulls every reference.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.upgradecore.R;

/**
 * 默认的升级弹窗：版本标题、已下载提示、更新日志、立即升级、以后再说、忽略此版本
 */
public class DefaultUpgradeDialogMaker implements IUpgradeDialogMaker {

    private View panel;
    private TextView versionTitle;
    private View downloadFinish;
    private TextView content;
    private TextView confirm;
    private View cancel;
    private View ignore;

    // 服务端下发的样式，0 为不改布局中的默认值
    private int background;
    private int versionColor;
    private int controlColor;
    private int controlTextColor;
    private int progressColor;

    /**
     * background is a drawable resource id and the others are color ints. Each is applied once, at
     * the next bindContentView.
     */
    public void setCustomStyle(int background, int versionColor, int controlColor, int controlTextColor, int progressColor) {
        this.background = background;
        this.versionColor = versionColor;
        this.controlColor = controlColor;
        this.controlTextColor = controlTextColor;
        this.progressColor = progressColor;
    }

    @Override
    public int getContentViewId() {
        return R.layout.update2345_dialog_update;
    }

    @Override
    public void bindContentView(View contentView) {
        panel = contentView.findViewById(R.id.update2345_update_panel);
        versionTitle = (TextView) contentView.findViewById(R.id.update2345_tv_version);
        downloadFinish = contentView.findViewById(R.id.update2345_tv_download_finish);
        content = (TextView) contentView.findViewById(R.id.update2345_tv_content);
        confirm = (TextView) contentView.findViewById(R.id.update2345_tv_confirm);
        cancel = contentView.findViewById(R.id.update2345_tv_cancel);
        ignore = contentView.findViewById(R.id.update2345_tv_ignore);
        // Without a custom background the panel keeps the one from the layout.
        if (background != 0) {
            panel.setBackgroundResource(background);
        }
        if (versionColor != 0) {
            versionTitle.setTextColor(versionColor);
        }
        if (controlColor != 0) {
            // controlColor tints the upgrade button's background and controlTextColor sets its
            // text, so the two can be set independently.
            confirm.setBackgroundTintList(ColorStateList.valueOf(controlColor));
        }
        if (controlTextColor != 0) {
            confirm.setTextColor(controlTextColor);
        }
        // progressColor recolors the downloaded hint only when the layout makes it a TextView. For
        // any other view type it is ignored.
        if (progressColor != 0 && downloadFinish instanceof TextView) {
            ((TextView) downloadFinish).setTextColor(progressColor);
        }
    }

    @Override
    public TextView getVersionTiTleView() {
        return versionTitle;
    }

    @Override
    public View getDownloadFinishView() {
        return downloadFinish;
    }

    @Override
    public TextView getContentView() {
        return content;
    }

    @Override
    public TextView getConfirmView() {
        return confirm;
    }

    @Override
    public String getFreeFlowConfirmContent() {
        // Returns null, so no alternative confirm text is supplied.
        return null;
    }

    @Override
    public View getCancelView() {
        return cancel;
    }

    @Override
    public View getIgnoreVersionView() {
        return ignore;
    }

    @Override
    public void destory() {
        panel = null;
        versionTitle = null;
        downloadFinish = null;
        content = null;
        confirm = null;
        cancel = null;
        ignore = null;
    }
}
