/*
 * Pager that can be locked. setViewTouchMode(true) starts a fake drag and sets touchLocked, which
 * turns off touch interception and arrow-key paging; false ends the drag and unlocks. Any
 * exception from onTouchEvent is swallowed and reported as not handled.
 */
package com.fennefen.module.forum;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean touchLocked = false;

	@Override
	public boolean arrowScroll(int direction) {
		if (touchLocked) {
			return false;
		}
		// Only left and right arrows page; other directions return false.
		switch (direction) {
			case FOCUS_LEFT:
				return super.arrowScroll(direction);

			case FOCUS_RIGHT:
				return super.arrowScroll(direction);

			default:
				return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return touchLocked ? false : super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (Exception ex) {
			return false;
		}
	}

	public void setViewTouchMode(boolean status) {
		// ViewPager's beginFakeDrag and endFakeDrag throw when called in the wrong drag state, so
		// each runs only when the state actually changes.
		if (status && !isFakeDragging()) {
			beginFakeDrag();
		} else if (!status && isFakeDragging()) {
			endFakeDrag();
		}

		touchLocked = status;
	}
}
