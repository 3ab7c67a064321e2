/*
 * Draws a dimming mask with a card-shaped clear window and a white outline onto a transparent
 * surface layered over other content. Drawing happens only in the SurfaceHolder callbacks, when
 * the surface is created or resized. getFrame supplies the window rectangle both to that drawing
 * and to outside callers.
 */
package com.fennefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A see-through layer over the camera preview: darkens the edges and draws the frame the ID card
 * is to be placed in (card proportions 85.6 x 54 mm, 80 % of the width).
 */
public class PreviewBorderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private final Paint shade = new Paint();
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PreviewBorderSurfaceView(Context context) {
		this(context, null);
	}

	public PreviewBorderSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreviewBorderSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Placing the surface on top with a transparent format lets everything outside the drawn
		// shade show through.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);
		shade.setColor(0x99000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		// Stroke width is 3 dp, converted to pixels by the display density.
		border.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	/** The card frame in this view's coordinates. */
	public RectF getFrame() {
		// The frame is 0.8 of the view's width, its height follows the 54/85.6 ratio, and it is
		// centred both ways. A 1000 x 1600 view gives 800 x about 504.7, starting at (100, about
		// 547.7).
		float w = getWidth() * 0.8f;
		float h = w * 54f / 85.6f;
		float left = (getWidth() - w) / 2f;
		float top = (getHeight() - h) / 2f;
		return new RectF(left, top, left + w, top + h);
	}

	private void drawBorder(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		// lockCanvas returns null when the surface cannot be drawn on; then nothing is drawn.
		if (canvas == null) {
			return;
		}
		try {
			// The surface keeps old pixels, so it is cleared first. The four shade strips are then
			// drawn around the frame without overlapping: top and bottom across the full width,
			// and the sides only between them. Each area is therefore darkened once.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			RectF frame = getFrame();
			canvas.drawRect(0, 0, getWidth(), frame.top, shade);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
			canvas.drawRect(frame, border);
		} finally {
			// Posted in finally so the surface is unlocked even if drawing throws.
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawBorder(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawBorder(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
