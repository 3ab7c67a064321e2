/*
 * Only dismisses the dialog it was built with; no activity state changes when the notice is
 * acknowledged.
 */
package com.fennefen.module.person.donation;

import com.fennefen.common.dialog.CommonNotifyDialog;

/**
 * "Got it" in the account-locked notice.
 */
public class NotifyOkClickListener implements CommonNotifyDialog.OnBtnClickListener {

    private final CommonNotifyDialog dialog;

    public NotifyOkClickListener(LoveDonationActivity activity, CommonNotifyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
    }
}
