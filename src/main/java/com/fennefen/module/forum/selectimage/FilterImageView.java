package com.fennefen.module.forum.selectimage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail of an attached picture that darkens while it is pressed, so a tap shows.
 */
public class FilterImageView extends ImageView {

	private static final int PRESSED_FILTER = Color.argb(0x66, 0, 0, 0);

	public FilterImageView(Context context) {
		super(context);
	}

	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			setColorFilter(PRESSED_FILTER, PorterDuff.Mode.SRC_ATOP);
		} else {
			clearColorFilter();
		}
	}
}
