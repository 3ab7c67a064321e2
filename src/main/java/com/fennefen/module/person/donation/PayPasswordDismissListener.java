package com.fennefen.module.person.donation;

import android.content.DialogInterface;

/**
 * The pay-password dialog closed (donated or given up): the amount dialog behind it closes too.
 */
public class PayPasswordDismissListener implements DialogInterface.OnDismissListener {

    private final LoveDonationActivity activity;

    public PayPasswordDismissListener(LoveDonationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.scoreDialog != null && activity.scoreDialog.isShowing()) {
            activity.scoreDialog.dismiss();
        }
    }
}
