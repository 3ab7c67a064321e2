/*
 * Dismisses the confirm dialog it was built with when its cancel button is clicked, and does
 * nothing more.
 */
package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "No" on the create-shortcut question: just closes it.
 */
public class ShortcutDialogCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

	private final PersonTitleFragment fragment;
	private final CommonConfirmDialog dialog;

	public ShortcutDialogCancelListener(PersonTitleFragment fragment, CommonConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
