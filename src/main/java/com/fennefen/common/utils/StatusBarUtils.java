/*
 * Sets a Lollipop-or-later status bar to a colour darkened by an alpha amount.
 */
package com.fennefen.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar.
 */
public class StatusBarUtils {

	/**
	 * @param color the colour
	 * @param alpha darkening 0..255 laid over the colour
	 */
	public static void setColor(Activity activity, int color, int alpha) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag must be off and system-bar drawing on, or setStatusBarColor has no
		// visible effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(darken(color, alpha));
	}

	static int darken(int color, int alpha) {
		if (alpha <= 0) {
			return color;
		}
		// Scales each channel by 1 - alpha/255 and rounds it, e.g. alpha 51 gives 0.8, so red 200
		// becomes 160; the result is always opaque.
		float a = 1 - alpha / 255f;
		return Color.argb(255, (int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
				(int) (Color.blue(color) * a + 0.5));
	}
}
