/*
 * Posted task that slides MyForumListFragment's notify view up out of sight and then takes it out
 * of the layout.
 */
package com.fennefen.module.person;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Slides the update notice back up over 300 ms and hides it.
 */
public class HideNotifyRunnable implements Runnable {

	private final MyForumListFragment fragment;

	public HideNotifyRunnable(MyForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		final View notifyView = fragment.notifyView;
		// When the fragment has no notify view, nothing is animated.
		if (notifyView == null) {
			return;
		}
		// Moving by minus the view's height slides it exactly its own height upward; a 48 px view
		// ends at -48 px, just out of its slot.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -notifyView.getHeight());
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(300L);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE rather than INVISIBLE, so the hidden notice also gives up its space in the
				// layout.
				notifyView.setVisibility(View.GONE);
			}
		});
		notifyView.startAnimation(animation);
	}
}
