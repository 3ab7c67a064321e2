/*
 * Drives the update notice on HomeFragment. The slide-in's start makes notifyText visible, and its
 * end schedules a runnable 2000 ms later that starts a 500 ms upward slide and marks the view
 * GONE. A null notifyText skips the callback.
 */
package com.fennefen.module.home;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shows the update notice while it slides in, keeps it 2 s, then slides it up and hides it.
 */
public class UpdateAnimationListener implements Animation.AnimationListener {

    private final HomeFragment fragment;

    public UpdateAnimationListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (fragment.notifyText != null) {
            fragment.notifyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.notifyText == null) {
            return;
        }
        // Posted on notifyText itself, so the delayed step runs through that view's message queue.
        fragment.notifyText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Slides by the view's own height as measured when the runnable runs, e.g. a 40 px
                // notice moves from 0 to -40 px.
                TranslateAnimation hide = new TranslateAnimation(0, 0, 0, -fragment.notifyText.getHeight());
                hide.setInterpolator(new AccelerateDecelerateInterpolator());
                hide.setDuration(500);
                fragment.notifyText.startAnimation(hide);
                fragment.notifyText.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
