/*
 * Only dismisses the apply-result dialog; no number is dialled.
 */
package com.fennefen.module.person.packingbox;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Cancel" in the apply-result dialog.
 */
public class DialogCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

	private final CommonConfirmDialog dialog;

	public DialogCancelListener(PackingBoxActivity activity, CommonConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
