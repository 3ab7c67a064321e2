package com.fennefen.module.forum;

import android.app.Activity;
import android.view.View;

/**
 * Back button of the album list: closes the screen.
 */
public class BackClickListener implements View.OnClickListener {

	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
