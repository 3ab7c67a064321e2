package com.fennefen.module.person;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the update notice of the results while it slides in and hides it again a second after.
 */
public class NotifyAnimationListener2 implements Animation.AnimationListener {

	private final HelpQuestionListFragment fragment;

	public NotifyAnimationListener2(HelpQuestionListFragment fragment) {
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
				fragment.notifyView.setVisibility(View.INVISIBLE);
			}
		}, 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
