package com.zendevan.takephoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for CropHelper: a usable path for a picked image, and a plain copy.
 */
public class CropFileUtils {

	private static final String TAG = "CropFileUtils";

	/**
	 * The file path behind a file:// or content:// uri. A content uri whose provider has no file
	 * column is copied into the crop folder and that copy's path is returned; null when nothing
	 * can be read.
	 */
	public static String getSmartFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0 && cursor.getString(index) != null) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "query " + uri, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return copyToCache(context, uri);
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File target = new File(CropHelper.generateUri().getPath());
			if (copy(in, target)) {
				return target.getPath();
			}
		} catch (IOException e) {
			Log.e(TAG, "copy " + uri, e);
		} finally {
			close(in);
		}
		return null;
	}

	/** Copies src over dst; false when src is missing or the copy fails. */
	public static boolean copyFile(String srcPath, String dstPath) {
		if (srcPath == null || dstPath == null) {
			return false;
		}
		File src = new File(srcPath);
		if (!src.isFile()) {
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			return copy(in, new File(dstPath));
		} catch (IOException e) {
			Log.e(TAG, "copyFile " + srcPath + " -> " + dstPath, e);
			return false;
		} finally {
			close(in);
		}
	}

	private static boolean copy(InputStream in, File target) throws IOException {
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} finally {
			out.close();
		}
		return target.length() > 0;
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
