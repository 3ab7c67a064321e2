package com.zendevan.takephoto;

import android.content.Intent;
import android.net.Uri;

/**
 * Receives the outcome of the camera, gallery and crop steps that CropHelper routes.
 */
public interface CropHandler {

	/** The parameters of the crop in progress; null makes CropHelper report a failure. */
	CropParams getCropParams();

	/** Starts a step CropHelper built, so its result comes back to handleResult. */
	void handleIntent(Intent intent, int requestCode);

	void onPhotoCropped(Uri uri);

	void onCompressed(Uri uri);

	void onCancel();

	void onFailed(String message);
}
