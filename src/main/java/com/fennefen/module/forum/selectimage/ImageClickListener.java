package com.fennefen.module.forum.selectimage;

import android.view.View;

/**
 * Tapping a grid picture opens the full-screen preview of the folder at that picture.
 */
public class ImageClickListener implements View.OnClickListener {

	private final LocalImageSelectActivity.ImageAdapter adapter;
	private final int position;

	public ImageClickListener(LocalImageSelectActivity.ImageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		((LocalImageSelectActivity) adapter.context).showPreview(position, 0);
	}
}
