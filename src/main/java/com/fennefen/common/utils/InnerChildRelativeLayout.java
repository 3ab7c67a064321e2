/*
 * A RelativeLayout that, after its normal layout, moves each visible child back inside its own
 * bounds. GuideHelper uses it so that hints placed with large margins next to edge targets stay on
 * screen.
 */
package com.fennefen.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class InnerChildRelativeLayout extends RelativeLayout {
	public InnerChildRelativeLayout(Context context) {
		super(context);
	}

	public InnerChildRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerChildRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int ccnt = getChildCount();
		int myWidth = getMeasuredWidth();
		int myHeight = getMeasuredHeight();
		// Children marked GONE are skipped, since they take up no space.
		for (int i = 0; i < ccnt; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// When a child crosses the left or top edge, that correction wins over the right or
			// bottom one. For example, left -30 gives x 30. In a 480-wide layout, right 520 gives
			// x -40.
			int x = 0;
			int y = 0;
			if (child.getLeft() < 0) {
				x = -child.getLeft();
			} else if (child.getRight() > myWidth) {
				x = myWidth - child.getRight();
			}
			if (child.getTop() < 0) {
				y = -child.getTop();
			} else if (child.getBottom() > myHeight) {
				y = myHeight - child.getBottom();
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed positive size in the layout params is preferred over the measured one, so a
			// child may be laid out at its declared size.
			int width = lp.width > 0 ? lp.width : child.getMeasuredWidth();
			int height = lp.height > 0 ? lp.height : child.getMeasuredHeight();
			child.layout(child.getLeft() + x, child.getTop() + y, x + width + child.getLeft(), y + height + child.getTop());
		}
	}
}
