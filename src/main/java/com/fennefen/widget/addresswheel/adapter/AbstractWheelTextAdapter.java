package com.fennefen.widget.addresswheel.adapter;

import android.content.Context;

/**
 * Base of the text wheel adapters.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected final Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}
}
