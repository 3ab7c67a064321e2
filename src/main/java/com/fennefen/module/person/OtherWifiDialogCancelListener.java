/*
 * Cancel handler of the typed-network dialog. It only dismisses, so nothing is sent to the box,
 * and unlike the confirm the loading frame is not shown.
 */
package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonWifiConnectionOtherDialog;

/**
 * Closes the dialog for a network typed by name.
 */
public class OtherWifiDialogCancelListener implements CommonWifiConnectionOtherDialog.OnCancelBtnClickListener {

	private final PackingBoxDetailActivity activity;
	private final CommonWifiConnectionOtherDialog dialog;

	public OtherWifiDialogCancelListener(PackingBoxDetailActivity activity, CommonWifiConnectionOtherDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
