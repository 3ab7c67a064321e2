package com.fennefen.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Files of the photo screens.
 */
public class FileUtils {

	/** The external storage root (e.g. /sdcard). */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** A path or a file:// URI as a File; null for an empty one. */
	public static File toFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		if (path.startsWith("file://")) {
			path = Uri.parse(path).getPath();
		}
		return new File(path);
	}

	public static File getFile(String path) {
		return toFile(path);
	}

	/** Opens the camera to take a photo into file; the result comes back with requestCode. */
	public static void openFile(File file, Activity activity, int requestCode) {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			ToastUtils2.show("没有找到相机");
		}
	}
}
