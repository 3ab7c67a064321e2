package com.fennefen.module.forum.selectimage;

import android.view.animation.Animation;

/**
 * When the preview has faded out, its pages are let go (the next preview builds new ones).
 */
public class AnimationEndListener implements Animation.AnimationListener {

	private final LocalImageSelectActivity activity;

	public AnimationEndListener(LocalImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!activity.isFinishing() && activity.viewPager != null) {
			activity.viewPager.setAdapter(null);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
