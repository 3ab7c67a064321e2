/*
 * Launches the grid picker for one album, passing its picture list as a Serializable extra and the
 * album name as the title.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * Opens the tapped album's pictures in the grid picker.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final AlbumSelectActivity activity;

	public ItemClickListener(AlbumSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null album list or a position outside it starts nothing.
		if (activity.images == null || position < 0 || position >= activity.images.size()) {
			return;
		}
		ImageBucket bucket = activity.images.get(position);
		Intent intent = new Intent(activity, ImageSelectActivity.class);
		// The cast selects the Serializable putExtra overload; the ArrayList built by the scan
		// holds ImageItem objects, which are Serializable.
		intent.putExtra(AlbumSelectActivity.EXTRA_IMAGE_LIST, (Serializable) bucket.imageList);
		intent.putExtra(AlbumSelectActivity.EXTRA_IMAGE_LIST_TITLE, bucket.bucketName);
		activity.startActivity(intent);
	}
}
