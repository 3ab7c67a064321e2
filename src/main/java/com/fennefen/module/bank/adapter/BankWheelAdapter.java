/*
 * Supplies the card form's bank wheel with its item count and item texts from a fixed array.
 */
package com.fennefen.module.bank.adapter;

import android.content.Context;

import com.fennefen.widget.addresswheel.adapter.AbstractWheelTextAdapter;

/**
 * The bank names on the card form's bank wheel.
 */
public class BankWheelAdapter extends AbstractWheelTextAdapter {

	private final String[] banks;

	public BankWheelAdapter(Context context, String[] banks) {
		super(context);
		this.banks = banks;
	}

	@Override
	public int getItemsCount() {
		return banks == null ? 0 : banks.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// A null array, an index outside it or a null entry each give empty text instead of an
		// exception.
		if (banks == null || index < 0 || index >= banks.length || banks[index] == null) {
			return "";
		}
		return banks[index];
	}
}
