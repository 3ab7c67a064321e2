package com.fennefen.module.person.personInfo;

import android.view.View;

/**
 * Tap on the empty view: back to the loading state and load the profile again.
 */
public class PersonInfoRetryListener implements View.OnClickListener {

    private final PersonInfoActivity activity;

    public PersonInfoRetryListener(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emptyView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadPersonInfo();
    }
}
