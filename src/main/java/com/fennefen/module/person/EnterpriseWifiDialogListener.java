package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonNotifyDialog;

/**
 * Closes the notice that the box cannot join an enterprise network.
 */
public class EnterpriseWifiDialogListener implements CommonNotifyDialog.OnBtnClickListener {

	private final PackingBoxDetailActivity activity;
	private final CommonNotifyDialog dialog;

	public EnterpriseWifiDialogListener(PackingBoxDetailActivity activity, CommonNotifyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
