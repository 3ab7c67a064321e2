/*
 * Dismisses the donation page's set-up-first dialog on cancel and starts nothing, so no setup page
 * opens and no request is made.
 */
package com.fennefen.module.person.donation;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Cancel" in the donation's set-up-first dialog.
 */
public class ConfirmCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

    private final CommonConfirmDialog dialog;

    public ConfirmCancelListener(LoveDonationActivity activity, CommonConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
    }
}
