package com.fennefen.module.person;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Yes" on the create-shortcut question: asks the launcher for the shortcut and closes it.
 */
public class ShortcutDialogConfirmListener implements CommonConfirmDialog.OnOkBtnClickListener {

	private final PersonTitleFragment fragment;
	private final CommonConfirmDialog dialog;
	private final String name;

	public ShortcutDialogConfirmListener(PersonTitleFragment fragment, CommonConfirmDialog dialog, String name) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.name = name;
	}

	@Override
	public void onClick() {
		fragment.createShortcut(name);
		dialog.dismiss();
	}
}
