package com.fennefen.module.person.deposit;

import com.fennefen.module.order.InputPayPasswordDialog;

/**
 * Pay password entered for a withdrawal: the withdrawal is sent with it.
 */
public class DepositOutPasswordListener implements InputPayPasswordDialog.OnCompleteListener {

	private final DepositOutActivity activity;
	private final InputPayPasswordDialog dialog;

	public DepositOutPasswordListener(DepositOutActivity activity, InputPayPasswordDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(String pwd) {
		activity.submitDepositOut(dialog, pwd);
	}
}
