package com.fennefen.common.baseui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The title bar's back button: closes the screen that holds the bar.
 */
public class BackClickListener implements View.OnClickListener {

	private final SimpleTitleBar titleBar;

	public BackClickListener(SimpleTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		Context context = titleBar.getContext();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
