package com.fennefen.module.person;

import android.view.SurfaceHolder;

/**
 * Opens the camera onto the preview surface and starts the preview, off the UI thread.
 */
public class StartPreviewTask implements Runnable {

	private final NameCertificateActivity activity;
	private final SurfaceHolder holder;

	public StartPreviewTask(NameCertificateActivity activity, SurfaceHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void run() {
		if (activity.cameraController.openCamera(holder)) {
			activity.cameraController.startPreview();
		}
	}
}
