package com.fennefen.module.person.packingbox;

import android.widget.TextView;

/**
 * The sheet's close icon: closes it and folds the row's icon back.
 */
public class SetMealCloseListener implements SetMealDialog.OnCloseClickListener {

	private final BoxItemView itemView;
	private final SetMealDialog dialog;
	private final TextView button;

	public SetMealCloseListener(BoxItemView itemView, SetMealDialog dialog, TextView button) {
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
