/*
 * Only dismisses the bind-a-phone-first dialog, so the box stays unbound until the user starts
 * binding again.
 */
package com.fennefen.module.person.packingbox;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Cancel" in the bind view's bind-a-phone-first dialog.
 */
public class BindCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

	private final CommonConfirmDialog dialog;

	public BindCancelListener(BindBoxView view, CommonConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
