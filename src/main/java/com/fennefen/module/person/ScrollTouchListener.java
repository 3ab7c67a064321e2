package com.fennefen.module.person;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * Keeps a drag that starts on the scroll view with the scroll view: while the finger is down its
 * parents do not take the gesture over. The touch itself is left to the scroll view.
 */
public class ScrollTouchListener implements View.OnTouchListener {

	private final ScrollView scrollView;

	public ScrollTouchListener(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewParent parent = scrollView.getParent();
		if (parent != null) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				parent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				parent.requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
			}
		}
		return false;
	}
}
