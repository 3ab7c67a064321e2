package com.fennefen.module.person.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "certification_action", sent when a certification form was submitted: the row shows the
 * check as under review.
 */
public class AccountReceiver extends BroadcastReceiver {

    private final AccountAndSecurityActivity activity;

    public AccountReceiver(AccountAndSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "certification_action".equals(intent.getAction())) {
            activity.updateAuthStatus(1);
        }
    }
}
