package com.fennefen.module.person.setting;

import com.ralterix.common.UpgradeListener;

/**
 * Hands the upgrade check's outcome to the about page's handler.
 */
public class AboutUpgradeListener implements UpgradeListener {

    private final AboutActivity activity;

    public AboutUpgradeListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewVersion(String versionName) {
        activity.handler.obtainMessage(AboutHandler.MSG_NEW_VERSION, versionName).sendToTarget();
    }

    @Override
    public void onNoNewVersion() {
        activity.handler.sendEmptyMessage(AboutHandler.MSG_NO_NEW_VERSION);
    }
}
