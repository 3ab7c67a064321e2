package com.fennefen.module.person;

import android.view.View;

import com.fennefen.common.dialog.CommonWifiConnectionDialog;

/**
 * Sends the chosen network and its password to the box; the password is remembered for the next
 * time this network is picked.
 */
public class ConnectDialogConfirmListener implements CommonWifiConnectionDialog.OnOkBtnClickListener {

	private final PackingBoxDetailActivity activity;
	private final CommonWifiConnectionDialog dialog;
	private final String wifiName;

	public ConnectDialogConfirmListener(PackingBoxDetailActivity activity, CommonWifiConnectionDialog dialog, String wifiName) {
		this.activity = activity;
		this.dialog = dialog;
		this.wifiName = wifiName;
	}

	@Override
	public void onClick() {
		String password = dialog.getPassword();
		activity.passwordMap.put(wifiName, password);
		dialog.dismiss();
		activity.loadingFrame.setVisibility(View.VISIBLE);
		activity.sendWifiFromBox(wifiName, password);
	}
}
