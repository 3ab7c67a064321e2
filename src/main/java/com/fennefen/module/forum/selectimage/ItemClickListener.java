/*
 * Turns a tap on the album folder list into the picture grid for that folder. It forwards the flag
 * given at construction and the activity's current maximum selection count as extras.
 */
package com.fennefen.module.forum.selectimage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped folder's pictures in the grid, passing on the caller's flag and limit.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final LocalAlbumActivity activity;
	private final int flag;

	public ItemClickListener(LocalAlbumActivity activity, int flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A list that is not built yet, or a position outside it, is ignored rather than failing
		// on get.
		if (activity.folderNames == null || position < 0 || position >= activity.folderNames.size()) {
			return;
		}
		Intent intent = new Intent(activity, LocalImageSelectActivity.class);
		intent.putExtra(LocalImageSelectActivity.LOCAL_FOLDER_NAME, activity.folderNames.get(position));
		intent.putExtra("flag", flag);
		// The limit is read at tap time, so it reflects the activity's value at that moment.
		intent.putExtra("mMaxSelectImg", activity.maxSelectCount);
		activity.startActivity(intent);
	}
}
