/*
 * Adapts a list for a wheel: a null list counts as empty, AddressBean items show their name and
 * other items show their String.valueOf text.
 */
package com.fennefen.widget.addresswheel.adapter;

import android.content.Context;

import com.fennefen.module.address.model.AddressBean;

import java.util.List;

/**
 * Shows a list of regions (their names) or of any other items (their text).
 */
public class AddressWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final List<T> items;

	public AddressWheelAdapter(Context context, List<T> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside the list, or a null list, give empty text.
		if (items == null || index < 0 || index >= items.size()) {
			return "";
		}
		T item = items.get(index);
		if (item instanceof AddressBean) {
			String name = ((AddressBean) item).name;
			return name == null ? "" : name;
		}
		return String.valueOf(item);
	}
}
