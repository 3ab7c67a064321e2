package com.fennefen.module.forum.selectimage;

import android.view.View;

/**
 * Scans the albums on the loading thread, then (run again on the UI thread) fills the folder list
 * and hides the progress bar.
 */
public class LoadAlbumRunnable implements Runnable {

	private final LocalAlbumActivity activity;
	private boolean scanned = false;

	public LoadAlbumRunnable(LocalAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!scanned) {
			activity.albumManager.loadAlbums(activity.getApplicationContext());
			scanned = true;
			activity.runOnUiThread(this);
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		activity.initAdapter();
		activity.progressBar.setVisibility(View.GONE);
	}
}
