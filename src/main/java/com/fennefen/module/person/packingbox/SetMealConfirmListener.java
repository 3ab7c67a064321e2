package com.fennefen.module.person.packingbox;

import android.widget.TextView;

import com.fennefen.module.person.model.PackingBoxComboBean;

/**
 * The sheet's button: for the box's current combo it only acknowledges; for another combo it
 * asks to confirm the switch.
 */
public class SetMealConfirmListener implements SetMealDialog.OnSelectBtnClickListener {

	private final BoxItemView itemView;
	private final int way;
	private final PackingBoxComboBean combo;
	private final SetMealDialog dialog;
	private final TextView button;
	private final String imei;

	public SetMealConfirmListener(BoxItemView itemView, int way, PackingBoxComboBean combo, SetMealDialog dialog,
			TextView button, String imei) {
		this.itemView = itemView;
		this.way = way;
		this.combo = combo;
		this.dialog = dialog;
		this.button = button;
		this.imei = imei;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
		if (way == combo.getId()) {
			itemView.updateExpandIcon(button, false);
		} else {
			itemView.showChangeComboConfirm(combo, imei, button);
		}
	}
}
