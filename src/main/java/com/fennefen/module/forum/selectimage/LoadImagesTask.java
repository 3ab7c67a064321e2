package com.fennefen.module.forum.selectimage;

import android.view.View;

import java.util.List;

/**
 * Takes the opened folder's pictures on the loading thread, then (run again on the UI thread) shows
 * them in the grid with the folder name as title and the "完成(n/max)" labels for what is already
 * picked.
 */
public class LoadImagesTask implements Runnable {

	private final LocalImageSelectActivity activity;
	private List<ImageSelectManager.ImageItem> loaded;

	public LoadImagesTask(LocalImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (loaded == null) {
			loaded = ImageSelectManager.getInstance().getFolderImages(activity.folderName);
			activity.runOnUiThread(this);
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		activity.images = loaded;
		activity.displayList.clear();
		activity.displayList.addAll(loaded);
		activity.adapter.notifyDataSetChanged();
		activity.albumTitle.setText(activity.folderName);
		activity.loadingLayout.setVisibility(View.GONE);
		int total = activity.selectedImages.size() + ImageSelectManager.getInstance().getSelectedCount();
		String label = "完成(" + total + "/" + activity.maxSelectCount + ")";
		activity.finishButton.setText(label);
		activity.finishButton.setEnabled(total > 0);
		activity.headerFinishButton.setText(label);
		activity.headerFinishButton.setEnabled(total > 0);
	}
}
