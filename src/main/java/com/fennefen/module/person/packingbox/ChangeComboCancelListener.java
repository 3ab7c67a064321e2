/*
 * Closes the switch-combo confirm dialog and folds the row's expand icon, the same clean-up
 * ChangeComboCallback.onFinish does after a sent switch, so the row ends alike whichever way the
 * dialog closes.
 */
package com.fennefen.module.person.packingbox;

import android.widget.TextView;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "Cancel" in the switch-combo dialog: the box keeps its combo.
 */
public class ChangeComboCancelListener implements CommonConfirmDialog.OnCancelBtnClickListener {

	private final BoxItemView itemView;
	private final CommonConfirmDialog dialog;
	private final TextView button;

	public ChangeComboCancelListener(BoxItemView itemView, CommonConfirmDialog dialog, TextView button) {
		this.itemView = itemView;
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		itemView.updateExpandIcon(button, false);
	}
}
