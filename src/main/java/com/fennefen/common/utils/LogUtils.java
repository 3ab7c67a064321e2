/*
 * Logs to logcat under the caller's tag, dropping null messages.
 */
package com.fennefen.common.utils;

import android.util.Log;

/**
 * Logcat output, tagged by the caller.
 */
public class LogUtils {

	public static boolean enabled = true;

	public static void debug(String tag, String msg) {
		if (enabled && msg != null) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled && msg != null) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Ignores enabled, so errors are still logged while debug and info are off.
	 */
	public static void error(String tag, String msg) {
		if (msg != null) {
			Log.e(tag, msg);
		}
	}
}
