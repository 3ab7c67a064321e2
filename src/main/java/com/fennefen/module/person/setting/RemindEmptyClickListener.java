package com.fennefen.module.person.setting;

import android.view.View;

/**
 * Tap on the empty text: load the reminder switches again.
 */
public class RemindEmptyClickListener implements View.OnClickListener {

    private final RemindSettingActivity activity;

    public RemindEmptyClickListener(RemindSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emptyLayout.setVisibility(View.GONE);
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.loadRemindSettings();
    }
}
