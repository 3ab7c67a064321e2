/*
 * Starts a combo switch: the spinner is turned on first, then BoxItemView.changeCombo gets the box
 * imei, the combo's id, and the dialog and button so they can be closed and folded afterwards.
 */
package com.fennefen.module.person.packingbox;

import android.view.View;
import android.widget.TextView;

import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.module.person.model.PackingBoxComboBean;

/**
 * "OK" in the switch-combo dialog: the dialog shows its spinner while the switch is sent.
 */
public class ChangeComboConfirmListener implements CommonConfirmDialog.OnOkBtnClickListener {

	private final BoxItemView itemView;
	private final CommonConfirmDialog dialog;
	private final String imei;
	private final PackingBoxComboBean combo;
	private final TextView button;

	public ChangeComboConfirmListener(BoxItemView itemView, CommonConfirmDialog dialog, String imei,
			PackingBoxComboBean combo, TextView button) {
		this.itemView = itemView;
		this.dialog = dialog;
		this.imei = imei;
		this.combo = combo;
		this.button = button;
	}

	@Override
	public void onClick() {
		// This listener does not dismiss the dialog; the spinner stays on until something else
		// closes it.
		dialog.setLoadingVisibility(View.VISIBLE);
		itemView.changeCombo(imei, combo.getId(), dialog, button);
	}
}
