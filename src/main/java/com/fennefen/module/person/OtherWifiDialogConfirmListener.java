/*
 * Confirm handler of the typed-network dialog. It reads the name and password, closes the dialog,
 * shows the loading frame and passes both values to sendWifiFromBox.
 */
package com.fennefen.module.person;

import android.view.View;

import com.fennefen.common.dialog.CommonWifiConnectionOtherDialog;

/**
 * Sends the network typed by name, with its password, to the box.
 */
public class OtherWifiDialogConfirmListener implements CommonWifiConnectionOtherDialog.OnOkBtnClickListener {

	private final PackingBoxDetailActivity activity;
	private final CommonWifiConnectionOtherDialog dialog;

	public OtherWifiDialogConfirmListener(PackingBoxDetailActivity activity, CommonWifiConnectionOtherDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		// Unlike ConnectDialogConfirmListener, the typed password is not put into passwordMap.
		String wifiName = dialog.getWifiName();
		String password = dialog.getPassword();
		dialog.dismiss();
		activity.loadingFrame.setVisibility(View.VISIBLE);
		activity.sendWifiFromBox(wifiName, password);
	}
}
