/*
 * Draws a scrollable row of title tabs for a ViewPager, with an indicator bar that slides between
 * tabs as pages are dragged. setViewPager installs the inner PageListener on the pager and builds
 * the tabs. The listener stores the scroll position and offset that onDraw interpolates, keeps the
 * active tab in view, recolours the tabs and forwards every callback to the delegate. Tabs are
 * rebuilt only by notifyDataSetChanged, so it must be called again when the adapter's titles or
 * count change.
 */
package com.fennefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager (titles from the adapter's getPageTitle) with a line under the
 * selected one that follows the paging; tapping a tab turns to its page. The pager's page-change
 * listener is this strip; the screen's own listener is passed on through setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xFF3097FD;
	private static final int NORMAL_COLOR = 0xFF666666;

	/**
	 * Holds one TextView per page, in page order. The child index equals the page position, and
	 * onDraw and scrollToChild rely on that.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private int tabCount;
	/**
	 * The page at the left of the current drag and the fraction 0..1 towards the next page, as
	 * reported by onPageScrolled.
	 */
	private int currentPosition;
	private float currentOffset;
	private int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Filling the viewport keeps the tab container at least as wide as the strip.
		// setWillNotDraw(false) is required for onDraw, which draws the indicator, to be called.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(SELECTED_COLOR);
		tabPadding = dp(12);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Takes the pager's single page-change listener slot and replaces whatever was set there,
		// so other listeners must go through setOnPageChangeListener on this strip. The adapter
		// must be set before this call, because the tabs are built from it now.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/**
	 * The delegate receives every pager callback after this strip has handled it; null stops
	 * forwarding.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegate = listener;
	}

	/** Padding on each side of every tab, in pixels. */
	public void setTabPaddingLeftRight(int padding) {
		// Negative values become 0. The value applies to existing tabs now and to tabs built
		// later.
		tabPadding = Math.max(0, padding);
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
		}
	}

	public void notifyDataSetChanged() {
		// All tabs are discarded and rebuilt. With no pager or no adapter the strip is left empty,
		// and onDraw then draws nothing.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		tabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the pager field at click time.
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// The indicator is reset to rest on the pager's current page with no offset.
		currentPosition = pager == null ? 0 : pager.getCurrentItem();
		currentOffset = 0;
		updateTabColors();
		invalidate();
	}

	private void updateTabColors() {
		// Colours follow the pager's current item, not the position passed to a callback.
		int selected = pager == null ? 0 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	/**
	 * Scrolls so the tab's left edge plus offset sits a third of the strip width from the left. On
	 * a 900 px strip, a tab at 600 px gives scrollX 300; negative values are clamped to 0.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int scrollX = tabsContainer.getChildAt(position).getLeft() + offset - getWidth() / 3;
		scrollTo(Math.max(0, scrollX), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// While dragging towards the next page, the bar's edges are interpolated. At position 1
		// with offset 0.25, tab 1 at 100..200 and tab 2 at 200..320 give 125..230. The last page
		// has no next tab, so this step is skipped there.
		if (currentOffset > 0 && currentPosition < tabCount - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentOffset * next.getLeft() + (1 - currentOffset) * left;
			right = currentOffset * next.getRight() + (1 - currentOffset) * right;
		}
		int height = getHeight();
		// Drawn as a 2 dp bar along the bottom edge, in the same scrolled content coordinates the
		// tabs use.
		canvas.drawRect(left, height - dp(2), right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				// The scroll offset is the same fraction of the current tab's width, so the strip
				// scrolls along with the page: 0.5 of a 120 px tab is 60 px.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegate != null) {
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabColors();
			if (delegate != null) {
				delegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the pager comes to rest, position and offset snap to its current item. This
			// makes the bar and scroll match the final page even if the last onPageScrolled left a
			// fractional offset.
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				currentPosition = pager.getCurrentItem();
				currentOffset = 0;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}
	}
}
