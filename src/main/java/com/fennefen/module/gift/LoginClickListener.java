package com.fennefen.module.gift;

import android.view.View;

import com.elrevan.R;
import com.zendevan.UserCenterSDK;

/**
 * The logged-out bar of the gift detail opens the login screen; its result (request 100)
 * refreshes the bottom bar.
 */
public class LoginClickListener implements View.OnClickListener {

    private final GiftDetailActivity activity;

    public LoginClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserCenterSDK sdk = UserCenterSDK.getInstance();
        sdk.toLMLoginActivity(activity, 100);
        sdk.setLmCancleVisible(true);
        sdk.setLmNoLoginToSeeVisible(false);
        sdk.setLMWelcomeToLogin(false);
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
    }
}
