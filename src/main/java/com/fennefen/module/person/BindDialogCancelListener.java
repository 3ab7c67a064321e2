/*
 * Cancel button of a confirm dialog on PackingBoxDetailActivity. Dismissing the dialog is its only
 * effect, so isBound and isSearching stay unchanged.
 */
package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * Keeps the box's Wi-Fi as it is.
 */
public class BindDialogCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

	private final PackingBoxDetailActivity activity;
	private final CommonConfirmDialog dialog;

	public BindDialogCancelListener(PackingBoxDetailActivity activity, CommonConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
