package com.fennefen.module.person.personInfo.accountInfo;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Go on" in the leave-certification dialog: only closes the dialog.
 */
public class ExitConfirmCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

    private final CommonConfirmDialog dialog;

    public ExitConfirmCancelListener(UnCertificatedActivity activity, CommonConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
    }
}
