package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonNotifyDialog;

/**
 * Closes the notice that the box's Wi-Fi was not found, and the page with it: the box must be
 * switched on and set up first.
 */
public class WifiNotFoundDialogListener implements CommonNotifyDialog.OnBtnClickListener {

	private final PackingBoxDetailActivity activity;
	private final CommonNotifyDialog dialog;

	public WifiNotFoundDialogListener(PackingBoxDetailActivity activity, CommonNotifyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		activity.finish();
	}
}
