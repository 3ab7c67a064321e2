/*
 * Builds the intents for taking a photo, picking an image and the system crop screen, creates
 * output file URIs in a cache folder on external storage, and turns activity results into
 * callbacks on a CropHandler. The caller launches the camera or gallery intent with REQUEST_CAMERA
 * or REQUEST_PICK and forwards the result to handleResult. handleResult either delivers a file, or
 * asks the handler to launch a crop with REQUEST_CROP, whose result comes back through the same
 * method. The CropParams object is shared across these steps: handleResult and buildGalleryIntent
 * overwrite its cropUri, and the other fields steer each branch.
 */
package com.zendevan.takephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class CropHelper {
	public static final String TAG = "CropHelper";

	/**
	 * handleResult branches on these request codes, so they must stay distinct from each other and
	 * from any other codes the host activity uses.
	 */
	public static final int REQUEST_CAMERA = 128;
	public static final int REQUEST_PICK = 129;
	public static final int REQUEST_CROP = 127;

	public static final String CROP_CACHE_FOLDER = "PhotoCropper";

	/**
	 * The camera writes the full-size photo to params.uri, which the REQUEST_CAMERA branch later
	 * crops or delivers as is.
	 */
	public static Intent buildCameraIntent(CropParams params) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	private static Intent buildCropFromUriIntent(CropParams params) {
		return buildCropIntent("com.android.camera.action.CROP", params);
	}

	private static Intent buildCropIntent(String action, CropParams params) {
		return new Intent(action)
				.setDataAndType(params.uri, params.type)
				.putExtra("crop", "true").putExtra("scale", params.scale)
				.putExtra("aspectX", params.aspectX)
				.putExtra("aspectY", params.aspectY)
				.putExtra("outputX", params.outputX).putExtra("outputY", params.outputY)
				.putExtra("return-data", params.returnData)
				.putExtra("outputFormat", params.outputFormat)
				.putExtra("noFaceDetection", params.noFaceDetection)
				.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
				.putExtra(MediaStore.EXTRA_OUTPUT, params.cropUri);
	}

	public static Intent buildGalleryIntent(CropParams params) {
		// With cropping on, a fresh cropUri is set first so the picker's crop output lands in a
		// new file, which handleResult then tests by length.
		if (params.enable) {
			params.cropUri = generateUri();
			return buildCropIntent(Intent.ACTION_GET_CONTENT, params);
		} else {
			return new Intent(Intent.ACTION_GET_CONTENT)
					.setType("image/*")
					.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		}
	}

	/**
	 * Deletes only the direct entries of the cache folder, and returns true whenever the folder
	 * exists and can be listed, even if some deletes fail.
	 */
	public static boolean clearCacheDir() {
		boolean mark = false;
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + CROP_CACHE_FOLDER);
		if (file.exists() && file.listFiles() != null) {
			mark = true;
			for (File f : file.listFiles()) {
				boolean result = f.delete();
				Log.d(TAG, "Delete " + f.getAbsolutePath() + (result ? " succeeded" : " failed"));
			}
		}
		return mark;
	}

	public static boolean clearCachedCropFile(Uri uri) {
		boolean result = false;
		if (uri != null) {
			File file = new File(uri.getPath());
			if (file.exists()) {
				result = file.delete();
				Log.d(TAG, "Delete " + file.getAbsolutePath() + (result ? " succeeded" : " failed"));
			}
		}
		return result;
	}

	public static Uri generateUri() {
		File cropCacheFolder = new File(Environment.getExternalStorageDirectory()
				+ File.separator + CROP_CACHE_FOLDER);
		if (!cropCacheFolder.exists()) {
			try {
				// A failed mkdir is only logged, and a URI inside the folder is still returned.
				boolean result = cropCacheFolder.mkdir();
				Log.d(TAG, "generateUri " + cropCacheFolder + " result: " + (result ? "succeeded" : "failed"));
			} catch (Exception e) {
				Log.e(TAG, "generateUri failed: " + cropCacheFolder, e);
			}
		}
		// The name comes from the clock, e.g. image-1234.jpg at millisecond 1234, so two calls in
		// the same millisecond give the same URI.
		String fileName = String.format("image-%d.jpg", System.currentTimeMillis());
		return Uri.fromFile(cropCacheFolder).buildUpon().appendPath(fileName).build();
	}

	public static void handleResult(final CropHandler handler,
			int requestCode, int resultCode, final Intent data) {
		// Result codes other than OK and CANCELED, and request codes not in the switch, produce no
		// callback at all.
		if (handler == null) return;
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			final CropParams cropParams = handler.getCropParams();
			if (cropParams == null) {
				handler.onFailed("CropHandler's params MUST NOT be null!");
				return;
			}
			switch (requestCode) {
			case REQUEST_CROP:
			case REQUEST_PICK:
				// A non-empty cropUri file means the picker already cropped, so it is delivered
				// without another crop step.
				if (isPhotoReallyCropped(cropParams.cropUri)) {
					Log.d(TAG, "Photo cropped!");
					onPhotoCropped(handler, cropParams);
					return;
				}
				final Context context = handler.getCropParams().context;
				if (context == null) {
					handler.onFailed("CropHandler's context MUST NOT be null!");
				} else {
					if (data == null || data.getData() == null) {
						handler.onFailed("Returned data is null " + data);
						return;
					}
					// Otherwise the picked content is copied into params.uri; if the copy fails, a
					// crop with a new cropUri is launched instead, and if it succeeds control
					// falls into the camera branch.
					String fileSmartPath = CropFileUtils.getSmartFilePath(context, data.getData());
					boolean result = CropFileUtils.copyFile(fileSmartPath, cropParams.uri.getPath());
					if (!result) {
						cropParams.cropUri = generateUri();
						Intent intent = buildCropFromUriIntent(cropParams);
						handler.handleIntent(intent, REQUEST_CROP);
						return;
					}
				}
				// falls through to the same handling as a camera result
			case REQUEST_CAMERA:
				if (cropParams.enable) {
					cropParams.cropUri = generateUri();
					Intent intent = buildCropFromUriIntent(cropParams);
					handler.handleIntent(intent, REQUEST_CROP);
				} else {
					Log.d(TAG, "Photo cropped!");
					onPhotoCropped(handler, cropParams, cropParams.uri);
				}
				break;
			}
		}
	}

	public static boolean isPhotoReallyCropped(Uri cropUri) {
		File file = new File(cropUri.getPath());
		// File.length is 0 for a missing file, so a missing file and an empty one both count as
		// not cropped.
		return file.length() > 0;
	}

	private static void onPhotoCropped(CropHandler handler, CropParams cropParams) {
		onPhotoCropped(handler, cropParams, cropParams.cropUri);
	}

	/**
	 * With compress on, the image is written to another generated URI and onCompressed is called
	 * in place of onPhotoCropped.
	 */
	private static void onPhotoCropped(CropHandler handler, CropParams cropParams, Uri src) {
		if (cropParams.compress) {
			Uri dst = generateUri();
			CompressImageUtils.compressImageFile(cropParams, src, dst);
			handler.onCompressed(dst);
		} else {
			handler.onPhotoCropped(src);
		}
	}
}
