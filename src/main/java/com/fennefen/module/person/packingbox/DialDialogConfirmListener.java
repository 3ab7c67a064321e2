package com.fennefen.module.person.packingbox;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Call now" in the apply-result dialog: opens the dialer with the number the server gave.
 */
public class DialDialogConfirmListener implements CommonConfirmDialog.OnOkBtnClickListener {

	private final PackingBoxActivity activity;
	private final CommonConfirmDialog dialog;
	private final String phone;

	public DialDialogConfirmListener(PackingBoxActivity activity, CommonConfirmDialog dialog, String phone) {
		this.activity = activity;
		this.dialog = dialog;
		this.phone = phone;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		activity.dialPhone(phone);
	}
}
