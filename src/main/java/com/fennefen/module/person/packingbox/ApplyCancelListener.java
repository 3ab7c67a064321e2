/*
 * Only dismisses the address sheet, so no application is sent.
 */
package com.fennefen.module.person.packingbox;

import com.fennefen.common.dialog.ApplyBoxAddressDialog;

/**
 * "Cancel" in the delivery-address sheet.
 */
public class ApplyCancelListener implements ApplyBoxAddressDialog.OnCancelBtnClickListener {

	private final ApplyBoxAddressDialog dialog;

	public ApplyCancelListener(BindBoxView view, ApplyBoxAddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
