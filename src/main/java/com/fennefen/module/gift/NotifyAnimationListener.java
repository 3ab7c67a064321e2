/*
 * Drives the refresh notice of SearchResultFragment from the notice's own show animation. When
 * that animation starts, the notice becomes visible. When it ends, a task posted on the notice
 * runs 2000 ms later to slide it up and hide it.
 */
package com.fennefen.module.gift;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shows the refresh notice while it slides in, keeps it 2 s, then slides it up and hides it.
 */
public class NotifyAnimationListener implements Animation.AnimationListener {

    private final SearchResultFragment fragment;

    public NotifyAnimationListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.notifyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.notifyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves from its current place to minus the notice's height on the y axis, so it
                // slides up by exactly its own height; the height is read when the task runs,
                // after layout.
                TranslateAnimation hide = new TranslateAnimation(0, 0, 0, -fragment.notifyView.getHeight());
                hide.setInterpolator(new AccelerateDecelerateInterpolator());
                hide.setDuration(500);
                fragment.notifyView.startAnimation(hide);
                fragment.notifyView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
