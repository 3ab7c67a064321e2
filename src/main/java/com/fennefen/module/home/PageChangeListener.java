/*
 * Keeps the preview counter in step with the ViewPager by rewriting photoCountText on each page
 * selection; the scroll callbacks do nothing. The activity is held through a WeakReference, so a
 * collected activity is skipped.
 */
package com.fennefen.module.home;

import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;

/**
 * Keeps the preview counter as position/total, 1-based.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final WeakReference<AskQuestionActivity> mActivity;

    public PageChangeListener(AskQuestionActivity activity) {
        mActivity = new WeakReference<AskQuestionActivity>(activity);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        AskQuestionActivity activity = mActivity.get();
        if (activity != null) {
            // The index is 0-based and the total is read fresh at each selection, e.g. page 0 of 3
            // images shows "1/3".
            activity.photoCountText.setText((position + 1) + "/" + activity.selectedImages.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
