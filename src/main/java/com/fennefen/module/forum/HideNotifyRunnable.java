/*
 * Posted to run later, this hides the post list's notice with a 500 ms upward slide.
 */
package com.fennefen.module.forum;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Slides the list's "updated" notice back up by its own height and hides it.
 */
public class HideNotifyRunnable implements Runnable {

    private final ForumListFragment fragment;

    public HideNotifyRunnable(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The view is read once into a local, so the null check and the animation work on the same
        // view.
        View notifyView = fragment.notifyView;
        if (notifyView == null) {
            return;
        }
        // The slide runs from the view's place to minus its own height; a 40 px notice ends 40 px
        // higher, just above its own spot.
        TranslateAnimation hide = new TranslateAnimation(0, 0, 0, -notifyView.getHeight());
        hide.setInterpolator(new AccelerateDecelerateInterpolator());
        hide.setDuration(500);
        notifyView.startAnimation(hide);
        notifyView.setVisibility(View.GONE);
    }
}
