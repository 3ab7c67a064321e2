/*
 * Turns the confirm dialog's OK into navigation to the setup page that the dialog's code names,
 * dismissing the dialog first. The code is fixed when the listener is built, one listener per
 * dialog.
 */
package com.fennefen.module.person.deposit;

import android.content.Intent;

import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.module.person.CheckPwdActivity;
import com.fennefen.module.person.personInfo.ChangePasswordActivity;
import com.fennefen.module.person.personInfo.ChangePhoneActivity;

/**
 * OK in the deposit page's set-up-first dialog, by the dialog's code: 320 sets the login
 * password, 302 binds a phone, 303 sets the pay password.
 */
public class ConfirmOkListener implements CommonConfirmDialog.OnOkBtnClickListener {

	private final DepositActivity activity;
	private final CommonConfirmDialog dialog;
	private final int code;

	public ConfirmOkListener(DepositActivity activity, CommonConfirmDialog dialog, int code) {
		this.activity = activity;
		this.dialog = dialog;
		this.code = code;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		switch (code) {
		case 320:
			activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
			break;
		case 302:
			Intent phoneIntent = new Intent(activity, ChangePhoneActivity.class);
			// The extra "phone" set to "new" goes to ChangePhoneActivity; like the other cases it
			// is started without a request code, so no result comes back here.
			phoneIntent.putExtra("phone", "new");
			activity.startActivity(phoneIntent);
			break;
		case 303:
			activity.startActivity(new Intent(activity, CheckPwdActivity.class));
			break;
		// Any code other than 320, 302 or 303 just closes the dialog.
		default:
			break;
		}
	}
}
