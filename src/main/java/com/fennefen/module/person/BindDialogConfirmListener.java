package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * Sets the box's Wi-Fi again: the page goes back to the unset state and asks the box for the
 * networks it sees, joining the box's own Wi-Fi first where the phone is not on it.
 */
public class BindDialogConfirmListener implements CommonConfirmDialog.OnOkBtnClickListener {

	private final PackingBoxDetailActivity activity;
	private final CommonConfirmDialog dialog;
	private final String wifiName;

	public BindDialogConfirmListener(PackingBoxDetailActivity activity, CommonConfirmDialog dialog, String wifiName) {
		this.activity = activity;
		this.dialog = dialog;
		this.wifiName = wifiName;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		activity.isBound = false;
		activity.isSearching = true;
		if (activity.isConnectedTo(activity.imeiTail4)) {
			activity.requestWifiList();
			activity.startSearchAnimation();
		} else {
			activity.connectToBoxWifi();
		}
	}
}
