/*
 * Hooks the preview's open animation on AskQuestionActivity. At its start the listener clears
 * actionEnabled and hides emojiBar and picScrollView, and at its end it sets actionEnabled again.
 * Each step is skipped once the weakly held activity is gone.
 */
package com.fennefen.module.home;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * While the preview opens, the bar and the thumbnails hide and the preview's buttons wait for
 * the animation to end.
 */
public class ShowAnimationListener implements Animation.AnimationListener {

    private final WeakReference<AskQuestionActivity> mActivity;

    public ShowAnimationListener(AskQuestionActivity activity) {
        mActivity = new WeakReference<AskQuestionActivity>(activity);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AskQuestionActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        // Stays false until onAnimationEnd runs, so it is false for the whole length of the
        // animation.
        activity.actionEnabled = false;
        activity.emojiBar.setVisibility(View.GONE);
        activity.picScrollView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AskQuestionActivity activity = mActivity.get();
        if (activity != null) {
            activity.actionEnabled = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
