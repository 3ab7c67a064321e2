package com.fennefen.module.forum.selectimage;

import android.view.View;

/**
 * Back row of the album list: leaves without picking anything.
 */
public class AlbumBackClickListener implements View.OnClickListener {

	private final LocalAlbumActivity activity;

	public AlbumBackClickListener(LocalAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
