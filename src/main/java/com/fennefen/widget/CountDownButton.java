/*
 * Shows a countdown while the button is disabled and restores the button afterwards.
 * startCountDown() saves the current label and disables the button, then starts a 60-second timer
 * that relabels the button on each tick. When the timer finishes, or cancelCountDown() is called,
 * reset() puts the saved label back and enables the button. The timer field is non-null exactly
 * while a countdown runs.
 */
package com.fennefen.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" button: startCountDown() disables it for 60 seconds, showing the seconds left,
 * then it shows its text again and can be tapped.
 */
public class CountDownButton extends TextView {

	private static final long DURATION = 60 * 1000L;

	private CharSequence normalText;
	private CountDownTimer timer;

	public CountDownButton(Context context) {
		this(context, null);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		if (getText() == null || getText().length() == 0) {
			setText("获取验证码");
		}
	}

	public void startCountDown() {
		cancelCountDown();
		// The label is saved after cancelCountDown(), which has already restored any running
		// countdown's label, so the countdown text is never saved as the normal text.
		normalText = getText();
		setEnabled(false);
		timer = new CountDownTimer(DURATION, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up so the display never shows 0 early, e.g. 59001 ms left shows 60 and
				// 58500 ms shows 59.
				setText("重新获取(" + ((millisUntilFinished + 999) / 1000) + "s)");
			}

			@Override
			public void onFinish() {
				reset();
			}
		};
		// Sets the full-length label right away, before the timer's first tick arrives.
		setText("重新获取(" + (DURATION / 1000) + "s)");
		timer.start();
	}

	public boolean isCounting() {
		return timer != null;
	}

	public void cancelCountDown() {
		if (timer != null) {
			timer.cancel();
			reset();
		}
	}

	private void reset() {
		timer = null;
		if (normalText != null) {
			setText(normalText);
		}
		setEnabled(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the callbacks once the view is gone, so the timer no longer writes to a detached
		// view; isCounting() then returns false.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
