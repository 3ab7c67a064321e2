/*
 * Install tip that uses the blue theme color resource as the fallback for any unset custom color.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;

import com.jaltetor.upgradecore.R;

/**
 * 默认（蓝色）主题的安装提示
 */
public class DefaultUpgradeDialogForcedInstallationTipMaker extends InstallationTipMaker {

    @Override
    protected int themeColor(View contentView) {
        return contentView.getResources().getColor(R.color.update2345_theme_blue);
    }
}
