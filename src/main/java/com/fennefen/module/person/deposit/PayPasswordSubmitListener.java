/*
 * Hands the entered pay password to submitDeposit, together with the amount and the password
 * dialog fixed when this listener was built.
 */
package com.fennefen.module.person.deposit;

import com.fennefen.module.order.InputPayPasswordDialog;

/**
 * Pay password entered for a deposit: the deposit is sent with it.
 */
public class PayPasswordSubmitListener implements InputPayPasswordDialog.OnCompleteListener {

	private final DepositInActivity activity;
	/**
	 * Captured at construction, so edits to the amount field after the dialog opens don't change
	 * what is sent.
	 */
	private final String amount;
	private final InputPayPasswordDialog dialog;

	public PayPasswordSubmitListener(DepositInActivity activity, String amount, InputPayPasswordDialog dialog) {
		this.activity = activity;
		this.amount = amount;
		this.dialog = dialog;
	}

	@Override
	public void onClick(String pwd) {
		activity.submitDeposit(amount, pwd, dialog);
	}
}
