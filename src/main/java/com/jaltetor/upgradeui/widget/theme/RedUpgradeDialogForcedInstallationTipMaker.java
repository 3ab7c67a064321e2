/*
 * Install tip whose fallback color, for the title, detail arrow and progress bar, is the red theme
 * color resource.
 */
package com.jaltetor.upgradeui.widget.theme;

import android.view.View;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradeui.widget.dialog.InstallationTipMaker;

/**
 * 红色主题（UpgradeConfig 的 theme 为 1）的安装提示
 */
public class RedUpgradeDialogForcedInstallationTipMaker extends InstallationTipMaker {

    @Override
    protected int themeColor(View contentView) {
        return contentView.getResources().getColor(R.color.update2345_theme_red);
    }
}
