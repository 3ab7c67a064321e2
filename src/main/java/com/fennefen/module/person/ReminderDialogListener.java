package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonNotifyDialog;

/**
 * Closes the reminder that the box has no Wi-Fi yet, and leaves the page.
 */
public class ReminderDialogListener implements CommonNotifyDialog.OnBtnClickListener {

	private final PackingBoxDetailActivity activity;
	private final CommonNotifyDialog dialog;

	public ReminderDialogListener(PackingBoxDetailActivity activity, CommonNotifyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		activity.exitPage();
	}
}
