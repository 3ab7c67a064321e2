package com.fennefen.module.bank.adapter;

import android.content.Context;

import com.fennefen.module.bank.model.DetailBankInfo;

import java.util.List;

/**
 * The card list with one selectable card, for choosing an order's card. -1 means none.
 */
public class BankListAdapter extends BankCardAdapter {

	private int selectedPosition = -1;

	/** Preselects the card whose id is selectedId; none matches for -1. */
	public BankListAdapter(Context context, List<DetailBankInfo> banks, int selectedId) {
		super(context, banks);
		for (int i = 0; i < this.banks.size(); i++) {
			if (this.banks.get(i).id == selectedId) {
				selectedPosition = i;
				break;
			}
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	protected boolean isSelected(int position) {
		return position == selectedPosition;
	}
}
