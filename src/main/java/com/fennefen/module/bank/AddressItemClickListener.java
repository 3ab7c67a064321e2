/*
 * Looks up the tapped card through the screen's card adapter and starts AddBankActivity in edit
 * mode, with that card passed along as an extra.
 */
package com.fennefen.module.bank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennefen.module.bank.model.DetailBankInfo;

/**
 * A card in "my bank cards": opens it in the form's manage mode (default flag and delete only).
 */
public class AddressItemClickListener implements AdapterView.OnItemClickListener {

	private final MyBankCardActivity activity;

	public AddressItemClickListener(MyBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is null before the cards load and when the list is empty; a tap then does
		// nothing.
		if (activity.bankCardAdapter == null) {
			return;
		}
		DetailBankInfo bank = activity.bankCardAdapter.getBankAt(position);
		// getBankAt returns null for out-of-range positions.
		if (bank == null) {
			return;
		}
		Intent intent = new Intent(activity, AddBankActivity.class);
		intent.putExtra(AddBankActivity.EXTRA_NAME_VIEW_TYPE, AddBankActivity.EXTRA_VALUE_TYPE_EDIT_BANK_ACCOUNT);
		intent.putExtra(AddBankActivity.EXTRA_NAME_BANK_DETAIL, bank);
		activity.startActivity(intent);
	}
}
