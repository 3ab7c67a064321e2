/*
 * Animates a horizontal bar towards a target percentage by reposting one Runnable on the view's
 * message queue. setProgress only sets the target and schedules step. step moves the drawn
 * progress, picks the next delay, and hides and resets the bar once it reaches 100.
 */
package com.fennefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin loading line over a web page. setProgress moves it towards the page's progress;
 * while autoUpdate is on it also creeps on by itself (up to 90 %) so slow pages show movement.
 * It hides itself at 100.
 */
public class WebViewProgressBar extends View {

	public boolean autoUpdate = true;

	private int progress;
	private int target;
	private final Paint paint = new Paint();

	private final Runnable stepper = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public WebViewProgressBar(Context context) {
		this(context, null);
	}

	public WebViewProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebViewProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0xFF3097FD);
	}

	public void setProgress(int newProgress) {
		int previous = target;
		target = Math.max(0, Math.min(100, newProgress));
		// The shown value is pulled back only when the new target is lower than both the old
		// target and the shown value. Otherwise a bar that has crept ahead stays where it is.
		if (target < previous && target < progress) {
			progress = target;
		}
		if (target < 100) {
			setVisibility(View.VISIBLE);
		}
		// Removing any pending step first keeps a single step scheduled.
		removeCallbacks(stepper);
		post(stepper);
	}

	public int getProgress() {
		return progress;
	}

	private void step() {
		if (progress < target) {
			// Each 16 ms step closes a third of the gap, at least 1: from 0 to 30 the values are
			// 10, 16, 20, 23, 25, 26, then one at a time.
			progress = Math.min(target, progress + Math.max(1, (target - progress) / 3));
		} else if (autoUpdate && progress < 90 && target < 100) {
			progress++;
		}
		invalidate();
		if (progress >= 100) {
			setVisibility(View.GONE);
			progress = 0;
			target = 0;
			return;
		}
		if (progress < target || autoUpdate && progress < 90) {
			// Steps are fast while catching up and 200 ms apart while creeping; nothing is
			// reposted once both stop.
			postDelayed(stepper, progress < target ? 16 : 200);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(stepper);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
