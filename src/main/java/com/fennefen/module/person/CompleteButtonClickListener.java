package com.fennefen.module.person;

import android.view.View;

/**
 * "Complete" once the box has its Wi-Fi: leaves the page.
 */
public class CompleteButtonClickListener implements View.OnClickListener {

	private final PackingBoxDetailActivity activity;

	public CompleteButtonClickListener(PackingBoxDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitPage();
	}
}
