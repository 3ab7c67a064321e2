/*
 * Closes the dialog and opens ChangePhoneActivity for a result from the bind view's host activity.
 */
package com.fennefen.module.person.packingbox;

import android.app.Activity;
import android.content.Intent;

import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.module.person.personInfo.ChangePhoneActivity;
import com.fennefen.module.person.setting.AccountAndSecurityActivity;

/**
 * "Bind phone" in the bind view's bind-a-phone-first dialog.
 */
public class BindConfirmListener implements CommonConfirmDialog.OnOkBtnClickListener {

	private final BindBoxView view;
	private final CommonConfirmDialog dialog;

	public BindConfirmListener(BindBoxView view, CommonConfirmDialog dialog) {
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		// view.context must be an Activity, since it is cast for startActivityForResult; any other
		// context throws ClassCastException.
		Intent intent = new Intent(view.context, ChangePhoneActivity.class);
		// The "new" phone extra and AccountAndSecurityActivity's request code match
		// UnbindConfirmListener, so both routes return under the same code.
		intent.putExtra("phone", "new");
		((Activity) view.context).startActivityForResult(intent, AccountAndSecurityActivity.REQUEST_CODE_MODIFY_PHONE);
	}
}
