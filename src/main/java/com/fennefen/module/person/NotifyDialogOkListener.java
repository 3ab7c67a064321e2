/*
 * OK handler of a notice dialog tied to PersonTitleFragment. Dismissing it is its only effect, so
 * no shortcut is created and the fragment is left untouched.
 */
package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonNotifyDialog;

/**
 * "Got it" on the shortcut-exists notice.
 */
public class NotifyDialogOkListener implements CommonNotifyDialog.OnBtnClickListener {

	private final PersonTitleFragment fragment;
	private final CommonNotifyDialog dialog;

	public NotifyDialogOkListener(PersonTitleFragment fragment, CommonNotifyDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
