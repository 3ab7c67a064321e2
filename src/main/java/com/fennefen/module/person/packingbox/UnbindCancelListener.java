/*
 * Only dismisses the dialog, so the apply or bind that needed a phone is not retried.
 */
package com.fennefen.module.person.packingbox;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Cancel" in the bind-a-phone-first dialog.
 */
public class UnbindCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

	private final CommonConfirmDialog dialog;

	public UnbindCancelListener(PackingBoxActivity activity, CommonConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
