package com.fennefen.module.person;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the update notice while it slides in and hides it again a second after.
 */
public class AnimationEndListener implements Animation.AnimationListener {

	private final HelpAndFeedbackActivity activity;

	public AnimationEndListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.notifyText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.notifyText.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.notifyText.setVisibility(View.INVISIBLE);
			}
		}, 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
