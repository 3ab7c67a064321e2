package com.fennefen.module.person.personInfo.accountInfo;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Give up" in the leave-certification dialog: closes it and the form.
 */
public class ExitConfirmOkListener implements CommonConfirmDialog.OnOkBtnClickListener {

    private final UnCertificatedActivity activity;
    private final CommonConfirmDialog dialog;

    public ExitConfirmOkListener(UnCertificatedActivity activity, CommonConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
        activity.finish();
    }
}
