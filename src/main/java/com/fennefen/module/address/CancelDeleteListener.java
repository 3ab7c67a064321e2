/*
 * Only dismisses the delete-address confirmation dialog, so no deletion happens and the address
 * form stays open.
 */
package com.fennefen.module.address;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Cancel" in the delete-address dialog.
 */
public class CancelDeleteListener implements CommonConfirmDialog.OnCancelBtnClickListener {

	private final CommonConfirmDialog dialog;

	public CancelDeleteListener(AddAddressActivity activity, CommonConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
