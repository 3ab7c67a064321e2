package com.fennefen.module.forum;

import com.fennefen.module.forum.adapter.ImageGridAdapter;

/**
 * Keeps "完成(n/9)" on the grid picker's button in step with the picks, counting the pictures
 * already kept for the post.
 */
public class ImageSelectCallback implements ImageGridAdapter.TextCallback {

	private final ImageSelectActivity activity;

	public ImageSelectCallback(ImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onListen(int count) {
		activity.completeButton.setText("完成(" + (SelectedImages.paths.size() + count) + "/9)");
	}
}
