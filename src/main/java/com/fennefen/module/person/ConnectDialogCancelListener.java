/*
 * Cancel button of the network password dialog. It only dismisses, so unlike
 * ConnectDialogConfirmListener nothing goes into passwordMap and nothing is sent to the box.
 */
package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonWifiConnectionDialog;

/**
 * Closes the password dialog of a network.
 */
public class ConnectDialogCancelListener implements CommonWifiConnectionDialog.OnCancelBtnClickListener {

	private final PackingBoxDetailActivity activity;
	private final CommonWifiConnectionDialog dialog;

	public ConnectDialogCancelListener(PackingBoxDetailActivity activity, CommonWifiConnectionDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
