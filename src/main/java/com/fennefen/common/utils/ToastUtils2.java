/*
 * Shows short toasts through the application context, running them on the main thread whatever
 * thread calls.
 */
package com.fennefen.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennefen.AllianceApplication;

/**
 * Short toasts with the application context; callable from any thread.
 */
public class ToastUtils2 {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(int resId) {
		Context context = AllianceApplication.appContext;
		if (context != null) {
			show(context.getString(resId));
		}
	}

	public static void show(final String text) {
		final Context context = AllianceApplication.appContext;
		// Nothing is shown before the application context is set, or for empty text.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// A toast must be created on a looper thread, so off-main calls are posted to the
		// main-thread handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(int resId) {
		show(resId);
	}

	public static void showToast(String text) {
		show(text);
	}

	/**
	 * The context argument is ignored; the application context is used instead.
	 */
	public static void showShort(Context context, String text) {
		show(text);
	}
}
