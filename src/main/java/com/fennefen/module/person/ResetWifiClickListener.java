package com.fennefen.module.person;

import android.view.View;

import com.fennefen.common.utils.BoxBindUtils;

/**
 * "Reset": asks whether to give the box another Wi-Fi than the one it has.
 */
public class ResetWifiClickListener implements View.OnClickListener {

	private final PackingBoxDetailActivity activity;

	public ResetWifiClickListener(PackingBoxDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showBindDialog(BoxBindUtils.getBoundWifi(activity.boxImei));
	}
}
