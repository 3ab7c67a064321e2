package com.fennefen.module.person.setting;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Later" in the bind-a-phone-first dialog.
 */
public class BindPhoneDialogCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

    private final CommonConfirmDialog dialog;

    public BindPhoneDialogCancelListener(AccountAndSecurityActivity activity, CommonConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
    }
}
