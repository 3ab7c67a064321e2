package com.fennefen.module.forum.selectimage;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the preview's "n/total" counter in step with the pager and, in the folder preview, binds
 * the check box to the picture shown.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final LocalImageSelectActivity activity;

	public PageChangeListener(LocalImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (activity.viewPager.getAdapter() == null) {
			return;
		}
		activity.photoCountView.setText((position + 1) + "/" + activity.viewPager.getAdapter().getCount());
		if (activity.checkBox.getVisibility() == View.VISIBLE && activity.images != null
				&& position < activity.images.size()) {
			ImageSelectManager.ImageItem item = activity.images.get(position);
			activity.checkBox.setTag(item);
			activity.checkBox.setChecked(activity.selectedImages.contains(item));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
