/*
 * Builds, in code alone, a centred vertical column that holds a grey message and two blue
 * clickable text buttons. Callers attach behaviour through setRetryListener and setActionListener,
 * and each call replaces the listener set before. Padding and sizes are given in dp and converted
 * using the screen density.
 */
package com.fennefen.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list shows when it could not load: a message, a retry button and an action button.
 */
public class EmptyStateView extends LinearLayout {

	private final TextView messageView;
	private final TextView retryButton;
	private final TextView actionButton;

	public EmptyStateView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int pad = dp(16);
		setPadding(pad, pad, pad, pad);
		messageView = new TextView(context);
		messageView.setText("网络不给力，请稍后重试");
		messageView.setTextColor(0xFF999999);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setGravity(Gravity.CENTER);
		addView(messageView);
		retryButton = button(context, "重新加载");
		actionButton = button(context, "去提问");
	}

	/**
	 * Each call also adds the new view to this layout, so the order of the calls in the
	 * constructor fixes the order on screen: message, retry, then action.
	 */
	private TextView button(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(0xFF3097FD);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setGravity(Gravity.CENTER);
		button.setPadding(dp(16), dp(10), dp(16), dp(10));
		button.setClickable(true);
		addView(button);
		return button;
	}

	private int dp(float value) {
		// Rounds to the nearest pixel, e.g. 16 dp at density 2.75 gives 44 + 0.5, which truncates
		// to 44.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}


	public void setRetryListener(View.OnClickListener listener) {
		retryButton.setOnClickListener(listener);
	}

	public void setActionListener(View.OnClickListener listener) {
		actionButton.setOnClickListener(listener);
	}
}
