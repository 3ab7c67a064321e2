/*
 * Listens to the preview's hide animation on the question screen. The emoji bar and thumbnail
 * strip reappear when it starts, and actions are enabled again only when it ends.
 */
package com.fennefen.module.home;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * When the preview closes, the bar and the thumbnails show again.
 */
public class HideAnimationListener implements Animation.AnimationListener {

    private final WeakReference<AskQuestionActivity> mActivity;

    public HideAnimationListener(AskQuestionActivity activity) {
        mActivity = new WeakReference<AskQuestionActivity>(activity);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The activity is held weakly, so either callback does nothing once it has been collected.
        AskQuestionActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        activity.emojiBar.setVisibility(View.VISIBLE);
        activity.picScrollView.setVisibility(View.VISIBLE);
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
