package com.fennefen.module.person.packingbox;

import android.widget.TextView;

import com.fennefen.module.person.adapter.BoxComboAdapter;
import com.fennefen.module.person.model.PackingBoxComboBean;

/**
 * A combo row's button: marks it open and shows the combo's details, with the box's current
 * combo as the chosen one.
 */
public class ComboAdapterListener implements BoxComboAdapter.OnComboClickListener {

	private final BoxItemView itemView;

	public ComboAdapterListener(BoxItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onComboClick(PackingBoxComboBean combo, int currentSoft, TextView button) {
		if (combo == null || itemView.boxInfo == null) {
			return;
		}
		itemView.updateExpandIcon(button, true);
		itemView.showSetMealDialog(combo, currentSoft, itemView.boxInfo.getHz_imei(), button);
	}
}
