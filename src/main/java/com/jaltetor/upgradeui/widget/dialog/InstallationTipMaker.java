/*
 * Holds the install-tip dialog shared by the themed subclasses. It supplies the layout, binds the
 * panel, title, progress bar, update log, detail toggle and cancel views, and colors them. The
 * title, detail arrow and progress bar each take their custom color when it is nonzero and
 * otherwise the subclass's themeColor; the background changes only when set. After binding the log
 * starts collapsed, and showDetailsView and hideDetailsView switch the log's visibility and the
 * arrow's label together. setCustomStyle must come before bindContentView, and destory clears
 * every view.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IForcedInstallationTipDialogMaker;
import com.jaltetor.upgradecore.R;

/**
 * 安装提示界面的共同部分：版本标题、倒计时进度、可展开的更新日志、取消。各主题给出默认颜色
 */
public abstract class InstallationTipMaker implements IForcedInstallationTipDialogMaker {

    private View panel;
    private TextView versionTitle;
    private ProgressBar progress;
    private TextView content;
    private LinearLayout detailControl;
    private TextView detailArrow;
    private View cancel;

    /**
     * background is a drawable resource id. The three others are color ints, where 0 means use the
     * theme color.
     */
    private int background;
    private int versionColor;
    private int controlColor;
    private int progressColor;

    public void setCustomStyle(int background, int versionColor, int controlColor, int progressColor) {
        this.background = background;
        this.versionColor = versionColor;
        this.controlColor = controlColor;
        this.progressColor = progressColor;
    }

    /**
     * 主题的主色，用于版本标题、展开控件和进度条
     */
    protected abstract int themeColor(View contentView);

    @Override
    public int getContentViewId() {
        return R.layout.update2345_dialog_install_tip;
    }

    @Override
    public void bindContentView(View contentView) {
        panel = contentView.findViewById(R.id.update2345_install_tip_panel);
        versionTitle = (TextView) contentView.findViewById(R.id.update2345_tip_version);
        progress = (ProgressBar) contentView.findViewById(R.id.update2345_tip_progress);
        content = (TextView) contentView.findViewById(R.id.update2345_tip_content);
        detailControl = (LinearLayout) contentView.findViewById(R.id.update2345_tip_detail_control);
        detailArrow = (TextView) contentView.findViewById(R.id.update2345_tip_detail_arrow);
        cancel = contentView.findViewById(R.id.update2345_tip_cancel);
        // Read once per bind, so a subclass may resolve it from the view's resources. Example:
        // with versionColor 0 and controlColor set, the title takes the theme color but the arrow
        // takes controlColor.
        int theme = themeColor(contentView);
        if (background != 0) {
            panel.setBackgroundResource(background);
        }
        versionTitle.setTextColor(versionColor != 0 ? versionColor : theme);
        detailArrow.setTextColor(controlColor != 0 ? controlColor : theme);
        progress.setProgressTintList(ColorStateList.valueOf(progressColor != 0 ? progressColor : theme));
        // The log starts collapsed, so the arrow first offers the show-detail text.
        hideDetailsView();
    }

    @Override
    public TextView getVersionTiTleView() {
        return versionTitle;
    }

    @Override
    public ProgressBar getProgressBarView() {
        return progress;
    }

    @Override
    public TextView getContentView() {
        return content;
    }

    @Override
    public LinearLayout getControlUpdateDetail() {
        return detailControl;
    }

    @Override
    public View getCancelView() {
        return cancel;
    }

    @Override
    public boolean isShowUpdateLog() {
        // False before binding and after destory, because content is then null.
        return content != null && content.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showDetailsView() {
        if (content != null) {
            content.setVisibility(View.VISIBLE);
            detailArrow.setText(R.string.update2345_hide_detail);
        }
    }

    @Override
    public void hideDetailsView() {
        if (content != null) {
            content.setVisibility(View.GONE);
            detailArrow.setText(R.string.update2345_show_detail);
        }
    }

    @Override
    public void destory() {
        panel = null;
        versionTitle = null;
        progress = null;
        content = null;
        detailControl = null;
        detailArrow = null;
        cancel = null;
    }
}
