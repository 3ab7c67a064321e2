package com.fennefen.module.forum;

import android.view.View;

/**
 * Tapping a preview photo shows or hides the bar given to the adapter (none for a plain preview).
 */
public class PhotoClickListener implements View.OnClickListener {

	private final ImagePreviewAdapter adapter;

	public PhotoClickListener(ImagePreviewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		View bar = adapter.placeholder;
		if (bar != null) {
			bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
