/*
 * Turns a tap on a thumbnail image into opening the preview at that thumbnail's position, found by
 * scanning the children of picContainer.
 */
package com.fennefen.module.home;

import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * A tap on a thumbnail opens the preview at that thumbnail's index, which is also its index in
 * selectedImages.
 */
public class PreviewTapListener implements View.OnClickListener {

    private final WeakReference<AskQuestionActivity> mActivity;

    public PreviewTapListener(AskQuestionActivity activity) {
        mActivity = new WeakReference<AskQuestionActivity>(activity);
    }

    @Override
    public void onClick(View v) {
        AskQuestionActivity activity = mActivity.get();
        // No preview opens while no image is selected.
        if (activity == null || activity.selectedImages.isEmpty()) {
            return;
        }
        for (int i = 0; i < activity.picContainer.getChildCount(); i++) {
            View child = activity.picContainer.getChildAt(i);
            // A match is a FrameLayout child whose first child is the tapped view. The index i
            // counts every child of picContainer, e.g. the image in the third frame opens index 2,
            // so each child must be one such thumbnail frame.
            if (child instanceof FrameLayout && ((FrameLayout) child).getChildAt(0) == v) {
                AskQuestionActivity.openPreview(activity, i);
                return;
            }
        }
    }
}
