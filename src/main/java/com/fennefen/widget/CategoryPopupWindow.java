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

import com.fennefen.module.gift.GiftFragment;
import com.fennefen.module.gift.SearchResultFragment;
import com.fennefen.module.gift.model.Sub;

import java.util.List;

/**
 * The gift categories in a grid under the gift tab's title; tapping one lists the gifts of that
 * kind (its name as the search word, over all categories) and closes the popup.
 */
public class CategoryPopupWindow extends PopupWindow {

	private final Activity activity;
	private final SearchResultFragment resultFragment;
	private final GiftFragment giftFragment;

	public CategoryPopupWindow(Activity activity, List<Sub> subs, SearchResultFragment resultFragment,
			GiftFragment giftFragment) {
		super(activity);
		this.activity = activity;
		this.resultFragment = resultFragment;
		this.giftFragment = giftFragment;
		GridLayout grid = new GridLayout(activity);
		grid.setColumnCount(3);
		int pad = dp(8);
		grid.setPadding(pad, pad, pad, pad);
		grid.setBackgroundColor(0xFFFFFFFF);
		int cellWidth = (activity.getResources().getDisplayMetrics().widthPixels - 2 * pad) / 3;
		for (int i = 0; subs != null && i < subs.size(); i++) {
			final Sub sub = subs.get(i);
			TextView item = new TextView(activity);
			item.setText(sub.name);
			item.setGravity(Gravity.CENTER);
			item.setSingleLine(true);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			item.setTextColor(0xFF333333);
			item.setPadding(0, dp(10), 0, dp(10));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(sub);
				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = cellWidth;
			grid.addView(item, params);
		}
		setContentView(grid);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	private int dp(float value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	private void select(Sub sub) {
		dismiss();
		if (resultFragment != null && giftFragment != null && giftFragment.isAdded()) {
			resultFragment.setCategory(0);
			resultFragment.setKeyword(sub.name);
			resultFragment.initData();
		}
	}

	/** Shows the popup right under anchor. */
	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
