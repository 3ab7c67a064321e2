package com.fennefen.module.forum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fennefen.http.ServerRoute;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one picture for BitmapCache off the UI thread: a local file (or a path that is no http URL)
 * is decoded down-sampled, a web address is downloaded. The bitmap is cached under the key and
 * handed to the callback on the UI thread; with no callback it goes straight into the view.
 */
public class ImageLoadTask extends Thread {

	private final BitmapCache cache;
	private final boolean isFile;
	private final String path;
	private final String url;
	private final Activity activity;
	private final String key;
	private final BitmapCache.ImageCallback callback;
	private final ImageView imageView;

	public ImageLoadTask(BitmapCache cache, boolean isFile, String path, String url, Activity activity,
			String key, BitmapCache.ImageCallback callback, ImageView imageView) {
		this.cache = cache;
		this.isFile = isFile;
		this.path = path;
		this.url = url;
		this.activity = activity;
		this.key = key;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			if (isFile) {
				bitmap = cache.decodeSampledFile(path);
			} else if (url.startsWith("http://") || url.startsWith("https://")) {
				bitmap = download(url);
			} else {
				bitmap = cache.decodeSampledFile(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cache.putCache(key, bitmap);
		final Bitmap result = bitmap;
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.imageLoad(imageView, result, url);
				} else if (result != null) {
					imageView.setImageBitmap(result);
				}
			}
		};
		if (activity != null) {
			activity.runOnUiThread(deliver);
		} else {
			cache.handler.post(deliver);
		}
	}

	private static Bitmap download(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerRoute.url(address))
				.openConnection(ServerRoute.proxy());
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
