/*
 * Dismisses the early-withdraw confirm dialog and then asks the withdraw page to show the pay
 * password dialog, so the withdrawal goes ahead only once a password is entered.
 */
package com.fennefen.module.person.deposit;

import com.fennefen.common.dialog.CommonHasTitleConfirmDialog;

/**
 * "Withdraw" in the early-withdraw dialog: asks for the pay password.
 */
public class EarlyDepositOutListener implements CommonHasTitleConfirmDialog.OnOkBtnClickListener {

	private final DepositOutActivity activity;
	private final CommonHasTitleConfirmDialog dialog;

	public EarlyDepositOutListener(DepositOutActivity activity, CommonHasTitleConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		activity.showPasswordDialog();
	}
}
