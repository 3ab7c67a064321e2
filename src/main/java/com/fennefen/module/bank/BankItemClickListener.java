/*
 * Records the tapped position on the picker's adapter, which also refreshes the list, and then
 * closes the picker.
 */
package com.fennefen.module.bank;

import android.view.View;
import android.widget.AdapterView;

/**
 * A card in the order's card picker: selected and returned.
 */
public class BankItemClickListener implements AdapterView.OnItemClickListener {

	private final AllBankActivity activity;

	public BankItemClickListener(AllBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no adapter yet, the tap is ignored and the picker stays open.
		if (activity.bankAdapter != null) {
			activity.bankAdapter.setSelectedPosition(position);
			activity.finish();
		}
	}
}
