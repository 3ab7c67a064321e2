/*
 * Dismisses the set-up-first confirm dialog when its cancel button is pressed and starts nothing,
 * so the user stays on the deposit page.
 */
package com.fennefen.module.person.deposit;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Cancel" in the deposit page's set-up-first dialog.
 */
public class ConfirmCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

	private final CommonConfirmDialog dialog;

	public ConfirmCancelListener(DepositActivity activity, CommonConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
