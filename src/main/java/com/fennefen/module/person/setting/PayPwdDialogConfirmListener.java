package com.fennefen.module.person.setting;

import android.content.Intent;

import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.module.person.personInfo.ChangePasswordActivity;

/**
 * "Go set it" in the set-a-password-first dialog: the login password is missing (status "300"),
 * so the password page opens in its set mode.
 */
public class PayPwdDialogConfirmListener implements CommonConfirmDialog.OnOkBtnClickListener {

    private final AccountAndSecurityActivity activity;
    private final CommonConfirmDialog dialog;

    public PayPwdDialogConfirmListener(AccountAndSecurityActivity activity, CommonConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
    }
}
