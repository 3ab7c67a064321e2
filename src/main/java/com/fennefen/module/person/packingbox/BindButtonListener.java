package com.fennefen.module.person.packingbox;

import android.view.View;

/**
 * Title button while boxes are listed: applies for one more box. The server already holds the
 * address, so the request goes without one.
 */
public class BindButtonListener implements View.OnClickListener {

	private final PackingBoxActivity activity;

	public BindButtonListener(PackingBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoadingView(View.VISIBLE);
		activity.applyBox();
	}
}
