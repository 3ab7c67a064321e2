package com.fennefen.module.person.personInfo.accountInfo;

import com.fennefen.common.dialog.SelectImageDialog;

/**
 * "Cancel" in the picker sheet.
 */
public class SelectImageCancelListener implements SelectImageDialog.OnBtnClickListener {

    private final SelectImageDialog dialog;

    public SelectImageCancelListener(UnCertificatedActivity activity, SelectImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
    }
}
