package com.fennefen.widget.addresswheel.adapter;

/**
 * The rows of a WheelView.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
