package com.fennefen.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.module.forum.selectimage.LocalAlbumActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Starts the photo sources for a screen: the camera (result 1) and the album picker (result 2).
 */
public class IntentUtil {

	public static final int REQUEST_CAPTURE = 1;
	public static final int REQUEST_ALBUM = 2;

	private static final IntentUtil instance = new IntentUtil();

	private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

	public static IntentUtil getInstance() {
		return instance;
	}

	public IntentUtil setData(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
		return this;
	}

	/** Takes a photo into path; the screen's destination is that file. */
	public void gotoCapture(String path) {
		Activity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		File file = new File(path);
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).destination = file;
		}
		FileUtils.openFile(file, activity, REQUEST_CAPTURE);
	}

	/** Picks up to max pictures from the albums. */
	public void gotoSelectMultiPics(int max) {
		Activity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, LocalAlbumActivity.class);
		intent.putExtra("mMaxSelectImg", max);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}
}
