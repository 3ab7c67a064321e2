/*
 * Dismisses the delete confirmation dialog before calling the form's delAddress, so the dialog is
 * already gone whatever delAddress shows or does next.
 */
package com.fennefen.module.address;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "OK" in the delete-address dialog.
 */
public class ConfirmDeleteListener implements CommonConfirmDialog.OnOkBtnClickListener {

	private final AddAddressActivity activity;
	private final CommonConfirmDialog dialog;

	public ConfirmDeleteListener(AddAddressActivity activity, CommonConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		activity.delAddress();
	}
}
