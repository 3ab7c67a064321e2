package com.fennefen.common.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.fennefen.AllianceApplication;

/**
 * Asks the home screen whether it already holds a shortcut with a title.
 */
public class ShortcutUtils {

	private static final String[] AUTHORITIES = { "com.android.launcher3.settings", "com.android.launcher2.settings",
			"com.android.launcher.settings" };

	/**
	 * @param name the shortcut's title
	 * @param pkg the app's package (a launcher of that package is asked too)
	 */
	public static boolean hasShortcut(String name, String pkg) {
		ContentResolver resolver = AllianceApplication.appContext.getContentResolver();
		String[] authorities = new String[AUTHORITIES.length + 1];
		System.arraycopy(AUTHORITIES, 0, authorities, 0, AUTHORITIES.length);
		authorities[AUTHORITIES.length] = pkg + ".settings";
		for (String authority : authorities) {
			Cursor cursor = null;
			try {
				Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
				cursor = resolver.query(uri, new String[] { "title" }, "title=?", new String[] { name }, null);
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
				// this launcher is not there or does not let us read
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}
}
