/*
 * Builds a popup holding a four-column grid of tag labels, one per list entry, with the entry at
 * currentPage in a different colour. Each label's click handler passes its index to select. select
 * informs the hosting activity when it is a ForumListActivity and always dismisses the popup. show
 * places the popup below an anchor view.
 */
package com.fennefen.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennefen.module.forum.ForumListActivity;
import com.fennefen.module.forum.model.ForumTagBean;

import java.util.List;

/**
 * All tags of a forum board in a grid under the tab row; the current one is marked. Tapping a tag
 * turns the board's pager to it and closes the popup.
 */
public class TagPopupWindow extends PopupWindow {

	private final Activity activity;

	public TagPopupWindow(Activity activity, List<ForumTagBean> tags, int currentPage) {
		super(activity);
		this.activity = activity;
		GridLayout grid = new GridLayout(activity);
		grid.setColumnCount(4);
		grid.setBackgroundColor(0xFFFFFFFF);
		int pad = dp(8);
		grid.setPadding(pad, pad, pad, pad);
		// Columns share the screen width minus the grid padding: 1080 px with 16 px padding gives
		// (1080 - 32) / 4 = 262 px per column.
		int cellWidth = (activity.getResources().getDisplayMetrics().widthPixels - 2 * pad) / 4;
		// A null list yields an empty grid.
		for (int i = 0; tags != null && i < tags.size(); i++) {
			TextView tag = new TextView(activity);
			tag.setText(tags.get(i).tagname);
			tag.setGravity(Gravity.CENTER);
			tag.setSingleLine(true);
			tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tag.setTextColor(i == currentPage ? 0xFF3097FD : 0xFF333333);
			tag.setPadding(0, dp(10), 0, dp(10));
			final int position = i;
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = cellWidth;
			grid.addView(tag, params);
		}
		setContentView(grid);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Full width and the height of its rows; it is focusable and outside-touchable with a
		// background, so taps outside the popup can dismiss it.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * Uses the activity's resources, since a PopupWindow is not a View and has none of its own.
	 */
	private int dp(float value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	private void select(int position) {
		if (activity instanceof ForumListActivity) {
			((ForumListActivity) activity).setSelectTag(position);
		}
		dismiss();
	}

	/** Shows the popup right under anchor. */
	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
