/*
 * Dismisses the early-withdraw confirm dialog on cancel and does nothing more, so no pay password
 * is asked for and no withdraw request is sent.
 */
package com.fennefen.module.person.deposit;

import com.fennefen.common.dialog.CommonHasTitleConfirmDialog;

/**
 * "Cancel" in the early-withdraw dialog: the deposit stays.
 */
public class ConfirmDepositOutListener implements CommonHasTitleConfirmDialog.OnCancelBtnClickListener {

	private final CommonHasTitleConfirmDialog dialog;

	public ConfirmDepositOutListener(DepositOutActivity activity, CommonHasTitleConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
