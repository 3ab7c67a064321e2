/*
 * Decodes the source in two passes, first bounds only and then a power-of-two subsampled bitmap.
 * It then scales that bitmap down to fit compressWidth by compressHeight, keeping its aspect
 * ratio, and writes it as JPEG at compressQuality. The decoded bitmap is recycled before returning
 * on every path after decoding succeeds.
 */
package com.zendevan.takephoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a cropped image into a new JPEG within the params' compress size and quality.
 */
public class CompressImageUtils {

	private static final String TAG = "CompressImageUtils";

	/** Writes the compressed copy of src to dst; false when src can't be decoded or written. */
	public static boolean compressImageFile(CropParams params, Uri src, Uri dst) {
		if (src == null || dst == null) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		int sample = 1;
		// Doubles the sample while a further halving still leaves both sides at least the target.
		// For 4000x3000 into 640x854, 2000x1500 passes but 1000x750 fails on height, so sample is
		// 2.
		while (options.outWidth / (sample * 2) >= params.compressWidth
				&& options.outHeight / (sample * 2) >= params.compressHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
		if (bitmap == null) {
			return false;
		}
		// The smaller ratio makes the image fit both limits: 2000x1500 gives min(0.32, 0.569) =
		// 0.32, so 640x480. A ratio of 1 or more leaves the bitmap unscaled.
		float ratio = Math.min((float) params.compressWidth / bitmap.getWidth(),
				(float) params.compressHeight / bitmap.getHeight());
		if (ratio < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
					Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
			// createScaledBitmap can hand back the same bitmap, and recycling it then would
			// destroy the one still in use.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		FileOutputStream out = null;
		try {
			File target = new File(dst.getPath());
			out = new FileOutputStream(target);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, params.compressQuality, out);
		} catch (IOException e) {
			Log.e(TAG, "compress " + src + " -> " + dst, e);
			return false;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
