/*
 * Reacts to the preview pager's page changes by writing the selected page back into the activity's
 * currentIndex and refreshing its counter text; scroll events are ignored.
 */
package com.fennefen.module.forum;

import android.support.v4.view.ViewPager;

/**
 * Keeps the preview's current index and its "n/total" counter in step with the pager.
 */
public class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {

	private final AlreadySelectImagePreviewActivity activity;

	public PreviewPageChangeListener(AlreadySelectImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		// A null path list counts as zero; otherwise position 2 with 5 paths shows "3/5", since
		// position is 0-based.
		int total = activity.imagePaths == null ? 0 : activity.imagePaths.size();
		activity.picNumText.setText((position + 1) + "/" + total);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
