/*
 * Writes the picture bytes to the file named by the activity's path and file name, then returns
 * that file's absolute path and the activity's type as a RESULT_OK result and finishes. On an
 * IOException it shows a toast and restarts the preview so another picture can be taken.
 */
package com.fennefen.module.person;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.fennefen.common.utils.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the taken picture to path + name from the intent and returns that file (with the type)
 * to the caller.
 */
@SuppressWarnings("deprecation")
public class SavePictureCallback implements Camera.PictureCallback {

	private final NameCertificateActivity activity;

	public SavePictureCallback(NameCertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File file = new File(activity.path, activity.fileName);
		FileOutputStream out = null;
		try {
			File dir = file.getParentFile();
			// A folder that cannot be made surfaces as an IOException when the stream opens below.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			Intent result = new Intent();
			result.putExtra("path", file.getAbsolutePath());
			result.putExtra("type", activity.type);
			activity.setResult(Activity.RESULT_OK, result);
			activity.finish();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils2.show("照片保存失败");
			activity.cameraController.startPreview();
		} finally {
			// out is still null when opening failed, so only a stream that was opened gets closed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
