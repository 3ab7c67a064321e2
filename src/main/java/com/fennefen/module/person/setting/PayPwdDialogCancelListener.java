package com.fennefen.module.person.setting;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Cancel" in the set-a-password-first dialog.
 */
public class PayPwdDialogCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

    private final CommonConfirmDialog dialog;

    public PayPwdDialogCancelListener(AccountAndSecurityActivity activity, CommonConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
    }
}
