/*
 * Closes the deposit page's notice dialog when its button is pressed; nothing is sent or reloaded.
 */
package com.fennefen.module.person.deposit;

import com.fennefen.common.dialog.CommonNotifyDialog;

/**
 * "Got it" in the deposit page's notice dialog.
 */
public class NotifyDialogListener implements CommonNotifyDialog.OnBtnClickListener {

	private final CommonNotifyDialog dialog;

	public NotifyDialogListener(DepositActivity activity, CommonNotifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
