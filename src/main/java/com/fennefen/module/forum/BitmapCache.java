/*
 * Loads images into ImageViews through a memory cache of soft references. loadImage prefers a
 * local path over a URL and serves a cached bitmap at once. Otherwise it clears the view and
 * starts an ImageLoadTask that is given this cache, the key, the view, the callback and the
 * activity. putCache stores bitmaps under that same key string. decodeSampledFile decodes a local
 * file scaled down to about 256 pixels.
 */
package com.fennefen.module.forum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {

	public Handler handler = new Handler();

	public final String tag = getClass().getSimpleName();

	private HashMap<String, SoftReference<Bitmap>> cache =
			new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Reads only the image size first, then reopens the file because the first stream has been
	 * consumed, and decodes with a power-of-two sample size; file errors surface as IOException.
	 */
	public Bitmap decodeSampledFile(String path) throws IOException {
		BufferedInputStream fis = new BufferedInputStream(new FileInputStream(
				new File(path)));

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(fis, null, options);
		fis.close();
		
		int i = 0;// 计算压缩的比率
		// Finds the smallest shift i that makes both sides fit in 256 pixels: 1000x600 needs i=2
		// (250x150), giving inSampleSize 4.
		while (true) {
			if ((options.outWidth >> i <= 256)
					&& (options.outHeight >> i <= 256)) {
				break;
			}
			i += 1;
		}

		BufferedInputStream bfis = new BufferedInputStream(new FileInputStream(
				new File(path)));

		options.inSampleSize = (int) Math.pow(2, i);// 计算inSampleSize的值
		options.inJustDecodeBounds = false;

		Bitmap bm = BitmapFactory.decodeStream(bfis, null, options);
		bfis.close();

		return bm;
	}

	/**
	 * 
	 * @param imageView
	 *            需要设置的imageview
	 * @param path
	 *            加载的本地图片路径
	 * @param imageUrl
	 *            加载的网络地址
	 * @param callback
	 *            加载完成的回调
	 */
	public void loadImage(ImageView imageView, String path, String imageUrl,
			final ImageCallback callback, Activity activity) {
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(imageUrl)) {
			Log.e(tag, "no paths pass in");
			return;
		}

		{
			String url = null;
			boolean isFilePath = false;
			// 首选本地的图片
			if (!TextUtils.isEmpty(path)) {
				url = path;
				isFilePath = true;
			} else if (!TextUtils.isEmpty(imageUrl)) {
				url = imageUrl;
			} else {
				// 没有图片路径
				return;
			}
			// 在缓存中查找
			if (cache.containsKey(url)) {
				// The garbage collector may have cleared the soft reference, in which case the
				// image is loaded again below.
				Bitmap bitmap = cache.get(url).get();
				if (bitmap != null) {
					if (callback != null) {
						// The callback receives imageUrl rather than the chosen key, even when a
						// local path was used.
						callback.imageLoad(imageView, bitmap, imageUrl);
					}
					imageView.setImageBitmap(bitmap);
					Log.d(tag, "hit cache");
					return;
				}
			}
			// 缓存中没找到,加载图片
			imageView.setImageBitmap(null);

			ImageLoadTask imageLoadTask =
					new ImageLoadTask(this, isFilePath, path, imageUrl, activity, url,
							callback, imageView);
			imageLoadTask.start();
		}
	}

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}

	/**
	 * 增加到缓存
	 * 
	 * @param url
	 * @param bitmap
	 */
	public void putCache(String url, Bitmap bitmap) {
		if (!TextUtils.isEmpty(url) && (bitmap != null)) {
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}
}
