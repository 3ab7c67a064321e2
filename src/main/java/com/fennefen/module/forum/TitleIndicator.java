package com.fennefen.module.forum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The tab titles over a ViewPager of the tabbed screens (flowers, my posts, orders), with a line
 * under the tab that follows the paging. Each screen's TabInfo gives its title through getTitle().
 * Tapping a title turns the pager to it.
 */
public class TitleIndicator extends LinearLayout {

	private static final int SELECTED_COLOR = 0xFF3097FD;
	private static final int NORMAL_COLOR = 0xFF666666;

	private final Paint linePaint = new Paint();
	private ViewPager pager;
	private int tabCount;
	private int currentTab;
	/** the pager's scroll in pixels, (page width + margin) * page + offset */
	private int scrollPosition = -1;

	public TitleIndicator(Context context) {
		this(context, null);
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		linePaint.setColor(SELECTED_COLOR);
	}

	/**
	 * @param startTab the tab shown first
	 * @param tabs the screen's TabInfo list (anything with getTitle())
	 */
	public void init(int startTab, List<?> tabs, ViewPager pager) {
		this.pager = pager;
		removeAllViews();
		tabCount = tabs == null ? 0 : tabs.size();
		for (int i = 0; i < tabCount; i++) {
			TextView title = new TextView(getContext());
			title.setText(titleOf(tabs.get(i)));
			title.setGravity(Gravity.CENTER);
			title.setSingleLine(true);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			final int index = i;
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TitleIndicator.this.pager != null) {
						TitleIndicator.this.pager.setCurrentItem(index);
					}
				}
			});
			addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		scrollPosition = -1;
		setCurrentTab(startTab);
	}

	private static String titleOf(Object tab) {
		if (tab == null) {
			return "";
		}
		try {
			Method getTitle = tab.getClass().getMethod("getTitle");
			Object title = getTitle.invoke(tab);
			return title == null ? "" : title.toString();
		} catch (Exception e) {
			return tab.toString();
		}
	}

	/** Marks the tab as the current one. */
	public void setCurrentTab(int tab) {
		if (tabCount == 0) {
			return;
		}
		currentTab = Math.max(0, Math.min(tab, tabCount - 1));
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == currentTab ? SELECTED_COLOR : NORMAL_COLOR);
		}
		invalidate();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/** Moves the line with the pager's scroll (pixels over all pages). */
	public void setScrollPosition(int position) {
		scrollPosition = position;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (tabCount == 0 || getWidth() == 0) {
			return;
		}
		float tabWidth = getWidth() / (float) tabCount;
		float left = currentTab * tabWidth;
		if (scrollPosition >= 0 && pager != null && pager.getWidth() > 0) {
			float page = pager.getWidth() + pager.getPageMargin();
			left = scrollPosition / page * tabWidth;
		}
		float inset = tabWidth / 6f;
		float lineHeight = 2 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left + inset, getHeight() - lineHeight, left + tabWidth - inset, getHeight(), linePaint);
	}
}
