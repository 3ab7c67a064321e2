/*
 * Handles the account-protection notice's single button by dismissing the dialog passed in at
 * construction, so each listener must be built for the dialog it is attached to.
 */
package com.fennefen.module.home;

import com.fennefen.common.dialog.CommonNotifyDialog;

/**
 * The account-protection notice is acknowledged with its only button.
 */
public class ValidateDialogListener implements CommonNotifyDialog.OnBtnClickListener {

    private final HomeFragment fragment;
    private final CommonNotifyDialog dialog;

    public ValidateDialogListener(HomeFragment fragment, CommonNotifyDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
    }
}
