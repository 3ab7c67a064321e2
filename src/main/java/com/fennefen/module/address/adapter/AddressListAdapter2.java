package com.fennefen.module.address.adapter;

import android.content.Context;

import com.fennefen.module.address.model.DetailAddressInfo;

import java.util.List;

/**
 * The address list with one selectable row, for choosing an order's shipping address. -1 means
 * no row is selected.
 */
public class AddressListAdapter2 extends AddressListAdapter {

	private int selectedPosition = -1;

	/** Preselects the row whose id is selectedId; none matches for -1. */
	public AddressListAdapter2(Context context, List<DetailAddressInfo> addresses, int selectedId) {
		super(context, addresses);
		for (int i = 0; i < this.addresses.size(); i++) {
			if (this.addresses.get(i).id == selectedId) {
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
