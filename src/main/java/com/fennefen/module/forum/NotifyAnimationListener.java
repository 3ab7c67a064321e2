package com.fennefen.module.forum;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shows the forum tab's "updated" notice while it slides in, keeps it for a second, then slides it
 * back up and hides it.
 */
public class NotifyAnimationListener implements Animation.AnimationListener, Runnable {

	private final ForumFragment fragment;

	public NotifyAnimationListener(ForumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (fragment.notifyView != null) {
			fragment.notifyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (fragment.notifyView != null) {
			fragment.notifyView.postDelayed(this, 1000);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Slides the notice up by its own height over 500 ms and hides it.
	 */
	@Override
	public void run() {
		View notifyView = fragment.notifyView;
		if (notifyView == null) {
			return;
		}
		TranslateAnimation hide = new TranslateAnimation(0, 0, 0, -notifyView.getHeight());
		hide.setInterpolator(new AccelerateDecelerateInterpolator());
		hide.setDuration(500);
		notifyView.startAnimation(hide);
		notifyView.setVisibility(View.GONE);
	}
}
