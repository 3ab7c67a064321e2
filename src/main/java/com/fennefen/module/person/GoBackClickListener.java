package com.fennefen.module.person;

import android.view.View;

/**
 * The title's back arrow acts as the back key (a box without Wi-Fi is reminded first).
 */
public class GoBackClickListener implements View.OnClickListener {

	private final PackingBoxDetailActivity activity;

	public GoBackClickListener(PackingBoxDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
