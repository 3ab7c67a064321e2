package com.fennefen.module.person.setting;

import android.view.View;

/**
 * Tap on the empty view: load the account data again.
 */
public class AccountEmptyClickListener implements View.OnClickListener {

    private final AccountAndSecurityActivity activity;

    public AccountEmptyClickListener(AccountAndSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emptyLayout.setVisibility(View.GONE);
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.loadAccountSecurity();
    }
}
