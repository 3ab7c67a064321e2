/*
 * Draws a vertical list of adapter texts around a centre slot and turns it by touch. Touch moves
 * and Scroller fling steps both go through scrollBy, which keeps scrollOffset under one row by
 * moving currentItem as rows cross the centre. justify then snaps to a row, clears the offset and
 * calls finishScrolling, which pairs with the startScrolling call that opened the gesture. Row
 * texts are read from the adapter at draw time.
 */
package com.fennefen.widget.addresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.fennefen.widget.addresswheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems rows of its adapter with the current one in the
 * middle between two lines. Dragging or flinging turns it; it always comes to rest on a row, and
 * the scrolling listeners hear when it starts and when it stops.
 */
public class WheelView extends View {

	private static final int TEXT_COLOR = 0xFF999999;
	private static final int CURRENT_COLOR = 0xFF333333;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelViewAdapter adapter;
	/**
	 * The number of rows the view is sized for; at least 1.
	 */
	private int visibleItems = 5;
	private int currentItem;
	/** offset of the rows in pixels, 0 = current item centred */
	private int scrollOffset;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * The Y of the last move that changed the offset.
	 */
	private float lastY;
	/**
	 * The Scroller position already applied; computeScroll passes only the difference on to
	 * scrollBy.
	 */
	private int lastScrollerY;
	/**
	 * True from the first movement of a gesture until justify settles it, so each gesture reports
	 * one start and one finish.
	 */
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, density));
		scroller = new Scroller(context);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Clamps the kept index into the new adapter's range. With no rows, min gives -1 and max
		// turns it back into 0.
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		scrollOffset = 0;
		scroller.forceFinished(true);
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		// Values below 1 become 1.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = count();
		// With no rows, the index is reset without a redraw. Otherwise it is clamped and any
		// running fling is stopped. No scrolling listener is notified.
		if (count == 0) {
			currentItem = 0;
			return;
		}
		currentItem = Math.max(0, Math.min(index, count - 1));
		scrollOffset = 0;
		scroller.forceFinished(true);
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		float density = getResources().getDisplayMetrics().density;
		// Row height is 40 dp truncated to whole pixels; measuring, drawing and scrolling all use
		// it.
		return (int) (40 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width constraint, 100 dp is used. The height asks for visibleItems rows plus
		// vertical padding, resolved against the parent's spec.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (100 * getResources().getDisplayMetrics().density);
		}
		int wanted = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// The two lines mark the current row's slot: one row height, centred on the view.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = count();
		if (count == 0) {
			return;
		}
		// One extra row is drawn on each side so rows sliding in at the edges appear. With 5
		// visible rows, half is 3, so indexes current-3..current+3 are drawn and out-of-range ones
		// are skipped.
		int half = visibleItems / 2 + 1;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Shifts the baseline so the text is centred vertically on y.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
			// The current row gets the darker colour only while the wheel is at rest.
			textPaint.setColor(i == currentItem && scrollOffset == 0 ? CURRENT_COLOR : TEXT_COLOR);
			CharSequence text = adapter.getItemText(i);
			// Text is cut with an ellipsis to fit the width inside the horizontal padding, at
			// least 1 px.
			String label = TextUtils.ellipsize(text == null ? "" : text, new android.text.TextPaint(textPaint),
					Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight()), TextUtils.TruncateAt.END).toString();
			canvas.drawText(label, centerX, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled or empty wheels do not consume touches.
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any fling and asks the parent not to intercept, so a scrolling
			// container does not take over vertical drags.
			scroller.forceFinished(true);
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is truncated to whole pixels. lastY moves only when the delta is non-zero,
			// so slow sub-pixel moves add up instead of being lost.
			int delta = (int) (event.getY() - lastY);
			if (delta != 0) {
				startScrolling();
				scrollBy(delta);
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Velocity is in pixels per second. Above 300 dp/s the wheel flings; otherwise it
			// settles at once.
			if (Math.abs(velocity) > 300 * getResources().getDisplayMetrics().density) {
				startScrolling();
				// The fling starts at 0 with almost unbounded limits; the ends of the list are
				// handled in scrollBy.
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
			} else {
				justify();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A click is reported on every ACTION_UP, also after a drag, but not on cancel.
				performClick();
			}
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public void computeScroll() {
		// Runs during drawing while a fling is active and applies the distance moved since the
		// previous frame. Once the Scroller finishes, or scrollBy stops it at an end, the wheel
		// settles.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	/** Moves the rows by delta pixels, changing the current item as rows pass the centre. */
	private void scrollBy(int delta) {
		int itemHeight = itemHeight();
		int count = count();
		scrollOffset += delta;
		// Counts whole rows passed, truncated toward zero. With row height 80, current 5, offset 0
		// and delta +170: offset 170, shift 2, current 3, and a remaining offset of 10.
		int shift = scrollOffset / itemHeight;
		int target = currentItem - shift;
		// Past either end the index is pinned, the offset is limited to half a row beyond that end
		// and any fling is stopped. The end row can therefore be pulled only partway off centre.
		if (target < 0) {
			target = 0;
			scrollOffset = Math.min(scrollOffset, itemHeight / 2);
			shift = 0;
			scroller.forceFinished(true);
		} else if (target > count - 1) {
			target = count - 1;
			scrollOffset = Math.max(scrollOffset, -itemHeight / 2);
			shift = 0;
			scroller.forceFinished(true);
		} else {
			scrollOffset -= shift * itemHeight;
		}
		currentItem = target;
		invalidate();
	}

	/** Settles on the nearest row and reports the end of scrolling. */
	private void justify() {
		int itemHeight = itemHeight();
		// A leftover offset of more than half a row moves one row toward it: +50 with an 80 px row
		// selects the previous item. scrollBy keeps the offset under a full row, so one step is
		// enough.
		if (Math.abs(scrollOffset) > itemHeight / 2) {
			int step = scrollOffset > 0 ? -1 : 1;
			int target = currentItem + step;
			if (target >= 0 && target < count()) {
				currentItem = target;
			}
		}
		scrollOffset = 0;
		scroller.forceFinished(true);
		invalidate();
		finishScrolling();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			// Listeners are iterated over a copy so a callback may add or remove listeners.
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		// Does nothing unless startScrolling ran, so a tap without movement reports no finish.
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
