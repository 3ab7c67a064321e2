/*
 * Row taps on the combo list open the same set-meal sheet as the row's button, using the box's
 * current combo and imei from boxInfo.
 */
package com.fennefen.module.person.packingbox;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennefen.module.person.model.PackingBoxComboBean;
import com.elrevan.R;

/**
 * A tap on a combo row does what its button does.
 */
public class ComboItemClickListener implements AdapterView.OnItemClickListener {

	private final BoxItemView itemView;

	public ComboItemClickListener(BoxItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Non-combo items and a null boxInfo are ignored, so no sheet opens before the box is
		// known.
		if (!(item instanceof PackingBoxComboBean) || itemView.boxInfo == null) {
			return;
		}
		// The row's tv_combo_name view is passed as the button, so its expand icon is the one
		// opened here and folded when the sheet or dialogs close.
		TextView button = (TextView) view.findViewById(R.id.tv_combo_name);
		itemView.updateExpandIcon(button, true);
		itemView.showSetMealDialog((PackingBoxComboBean) item, itemView.boxInfo.getCurrentSoft(),
				itemView.boxInfo.getHz_imei(), button);
	}
}
