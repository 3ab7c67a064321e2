/*
 * Only dismisses the message dialog it was built with; nothing else changes.
 */
package com.fennefen.module.person.packingbox;

import com.fennefen.module.dialog.MessageDialog;

/**
 * OK in the bind view's message dialog.
 */
public class MessageOkListener implements MessageDialog.OnBtnClickListener {

	private final MessageDialog dialog;

	public MessageOkListener(BindBoxView view, MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
