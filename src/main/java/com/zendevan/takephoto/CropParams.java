package com.zendevan.takephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Settings of one pick-and-crop round: where the photo and the crop go, the crop shape and
 * whether the result is compressed.
 */
public class CropParams {

	public static final String CROP_TYPE = "image/*";
	public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

	public static final int DEFAULT_ASPECT = 1;
	public static final int DEFAULT_OUTPUT = 300;
	public static final int DEFAULT_COMPRESS_WIDTH = 640;
	public static final int DEFAULT_COMPRESS_HEIGHT = 854;
	public static final int DEFAULT_COMPRESS_QUALITY = 90;

	public Context context;

	/** The photo taken or copied from the gallery. */
	public Uri uri;
	/** Where the crop writes its output. */
	public Uri cropUri;

	public String type;
	public String outputFormat;

	public boolean scale;
	public boolean returnData;
	public boolean noFaceDetection;
	public boolean scaleUpIfNeeded;

	/** Crop after the camera or the gallery; without it the photo itself is the result. */
	public boolean enable;
	/** Compress the cropped file into a new one before it is handed on. */
	public boolean compress;

	public int compressWidth;
	public int compressHeight;
	public int compressQuality;

	public int aspectX;
	public int aspectY;

	public int outputX;
	public int outputY;

	public CropParams(Context context) {
		this.context = context;
		type = CROP_TYPE;
		outputFormat = OUTPUT_FORMAT;
		scale = true;
		returnData = false;
		noFaceDetection = true;
		scaleUpIfNeeded = true;
		enable = true;
		compress = false;
		compressWidth = DEFAULT_COMPRESS_WIDTH;
		compressHeight = DEFAULT_COMPRESS_HEIGHT;
		compressQuality = DEFAULT_COMPRESS_QUALITY;
		aspectX = DEFAULT_ASPECT;
		aspectY = DEFAULT_ASPECT;
		outputX = DEFAULT_OUTPUT;
		outputY = DEFAULT_OUTPUT;
		refreshUri();
	}

	/** A fresh file for the next photo, so an earlier one is never overwritten. */
	public void refreshUri() {
		uri = CropHelper.generateUri();
		cropUri = uri;
	}
}
