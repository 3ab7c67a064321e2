/*
 * Closes the bind-a-phone-first dialog and opens ChangePhoneActivity for a result from
 * PackingBoxActivity.
 */
package com.fennefen.module.person.packingbox;

import android.content.Intent;

import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.module.person.personInfo.ChangePhoneActivity;
import com.fennefen.module.person.setting.AccountAndSecurityActivity;

/**
 * "Bind phone" in the bind-a-phone-first dialog: opens the first-phone binding.
 */
public class UnbindConfirmListener implements CommonConfirmDialog.OnOkBtnClickListener {

	private final PackingBoxActivity activity;
	private final CommonConfirmDialog dialog;

	public UnbindConfirmListener(PackingBoxActivity activity, CommonConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		Intent intent = new Intent(activity, ChangePhoneActivity.class);
		// The "new" phone extra and AccountAndSecurityActivity's request code are shared with
		// BindConfirmListener, so both routes reach onActivityResult with the same code.
		intent.putExtra("phone", "new");
		activity.startActivityForResult(intent, AccountAndSecurityActivity.REQUEST_CODE_MODIFY_PHONE);
	}
}
