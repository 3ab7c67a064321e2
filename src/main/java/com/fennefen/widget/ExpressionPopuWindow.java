/*
 * Shows a seven-column grid of expression icons in a non-focusable popup that fills the width and
 * sits at a given height, with a delete key placed after the last expression. The adapter and the
 * click handler both read ExpressionUtils.NAMES, so grid position n stands for NAMES[n] and
 * position NAMES.length is the delete key. A tap on an expression passes its token to the
 * listener, and a tap on the delete key calls onEmojiDelete. A missing listener makes taps do
 * nothing. showAtLocation, isShowing and dismiss pass straight through to the wrapped PopupWindow.
 */
package com.fennefen.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennefen.common.utils.ExpressionUtils;

/**
 * The expression picker shown where the keyboard was (its height): a grid of all expressions and
 * a delete key, in a popup window. Picking one hands its token ("[微笑]") to the listener.
 */
public class ExpressionPopuWindow {

	/**
	 * Callback for the grid: a selected expression arrives as its token, built by
	 * ExpressionUtils.toToken, and the delete key arrives as a separate call.
	 */
	public interface OnEmojiSelectedListener {
		void onEmojiSelected(String key);

		void onEmojiDelete();
	}

	private final Context context;
	private final OnEmojiSelectedListener listener;
	private final PopupWindow window;

	public ExpressionPopuWindow(Context context, OnEmojiSelectedListener listener, int height) {
		window = new PopupWindow(context);
		this.context = context;
		this.listener = listener;
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setBackgroundColor(0xFFF5F5F5);
		int pad = dp(8);
		grid.setPadding(pad, pad, pad, pad);
		grid.setVerticalSpacing(pad);
		grid.setAdapter(new ExpressionAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ExpressionPopuWindow.this.listener == null) {
					return;
				}
				// Position NAMES.length, the extra cell added by getCount, is the only index that
				// reaches the else branch.
				if (position < ExpressionUtils.NAMES.length) {
					ExpressionPopuWindow.this.listener.onEmojiSelected(ExpressionUtils.toToken(ExpressionUtils.NAMES[position]));
				} else {
					ExpressionPopuWindow.this.listener.onEmojiDelete();
				}
			}
		});
		window.setContentView(grid);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// A height of zero or less falls back to 220 dp.
		window.setHeight(height > 0 ? height : dp(220));
		window.setBackgroundDrawable(new ColorDrawable(0xFFF5F5F5));
		// The popup never takes focus, so the window underneath keeps input focus, and touches
		// outside the popup do not dismiss it; it closes only when dismiss() is called.
		window.setOutsideTouchable(false);
		window.setFocusable(false);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}

	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ExpressionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One more than the number of expressions, to make room for the delete key.
			return ExpressionUtils.NAMES.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < ExpressionUtils.NAMES.length ? ExpressionUtils.NAMES[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = dp(28);
			// The delete cell is built anew on each call and is never recycled.
			if (position == ExpressionUtils.NAMES.length) {
				TextView delete = new TextView(context);
				delete.setText("⌫");
				delete.setGravity(Gravity.CENTER);
				delete.setTextColor(0xFF666666);
				delete.setTextSize(18);
				delete.setLayoutParams(new AbsListView.LayoutParams(size, size));
				return delete;
			}
			// Only an ImageView is reused, so a recycled delete-key TextView is never turned into
			// an expression cell; every cell is 28 dp square.
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setImageDrawable(ExpressionUtils.getDrawable(context,
					ExpressionUtils.toToken(ExpressionUtils.NAMES[position]), size));
			image.setContentDescription(ExpressionUtils.NAMES[position]);
			return image;
		}
	}
}
