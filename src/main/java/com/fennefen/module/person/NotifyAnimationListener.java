/*
 * Animation listener for PersonFragment's notify text. The text is visible from the start of the
 * slide and is set invisible 1000 ms after the slide ends.
 */
package com.fennefen.module.person;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the update notice while it slides in and hides it again a second after.
 */
public class NotifyAnimationListener implements Animation.AnimationListener {

	private final PersonFragment fragment;

	public NotifyAnimationListener(PersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The fragment's notify text may be null, and then the listener leaves it alone.
		if (fragment.notifyText != null) {
			fragment.notifyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (fragment.notifyText != null) {
			fragment.notifyText.postDelayed(new Runnable() {
				@Override
				public void run() {
					// INVISIBLE keeps the notice's space, so the layout below does not shift.
					fragment.notifyText.setVisibility(View.INVISIBLE);
				}
			}, 1000);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
