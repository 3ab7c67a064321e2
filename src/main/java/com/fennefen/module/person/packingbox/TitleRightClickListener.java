/*
 * Retry after a failed load: hides the empty view, shows the loading view, then asks again;
 * BoxListCallback switches the views back when the answer arrives.
 */
package com.fennefen.module.person.packingbox;

import android.view.View;

/**
 * Tap on the empty view: load the boxes again.
 */
public class TitleRightClickListener implements View.OnClickListener {

	private final PackingBoxActivity activity;

	public TitleRightClickListener(PackingBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyView.setVisibility(View.GONE);
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.loadBoxes();
	}
}
