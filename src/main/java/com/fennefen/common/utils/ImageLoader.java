/*
 * Every display, displayFile, displayImage and loadImage form funnels into load. load keys the
 * request by source, target size and rotation, serves a memory-cache hit at once, and otherwise
 * records that key as the view's latest request before handing the work to a pool of three worker
 * threads. fetch chooses web, content or file reading, and each path decodes at a power-of-two
 * sample size. The result returns through the main-thread handler, which shows it only if the
 * view's latest request is still that key. compressImage stands apart and runs on the caller's
 * thread.
 */
package com.fennefen.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.fennefen.AllianceApplication;
import com.fennefen.http.ServerRoute;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from web URLs, files ("/sdcard/a.jpg", "file://...") and content URIs into
 * ImageViews, off the main thread, scaled down to the size asked for (or the screen), with a
 * memory cache and an optional disk cache. A view that was given another image meanwhile keeps
 * the newer one. Also compresses photos for upload.
 */
public class ImageLoader {

	private static ImageLoader instance;

	/**
	 * Three daemon workers: at most three images are fetched and decoded at once, further requests
	 * queue, and the threads do not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "image-loader");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Views may only be touched on the main thread, so workers post their results here.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds each view's latest request key; a newer load for the same view overwrites it, which is
	 * how a stale result is recognised and dropped. Weak keys let discarded views be collected.
	 */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final LruCache<String, Bitmap> memory;

	private ImageLoader() {
		// Budget in bytes: an eighth of the heap limit, capped at 32 MB; e.g. a 128 MB heap gives
		// 16 MB and a 512 MB heap gives 32 MB.
		int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024);
		memory = new LruCache<String, Bitmap>(max) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes entries by their pixel bytes, so the budget above counts bytes, not
				// entries.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	// ---- the callers' forms
	public void display(String url, ImageView view, View loading, ImageView.ScaleType scaleType) {
		// Width and height 0 mean the view's laid-out size, or the screen width when the view has
		// not been laid out yet.
		load(url, view, 0, 0, 0, scaleType, false, loading);
	}

	public void display(String url, ImageView view, ImageView.ScaleType scaleType) {
		load(url, view, 0, 0, 0, scaleType, false, null);
	}

	/** @param cacheOnDisk also keep the image in the cache directory (avatars, icons) */
	public void display(String url, ImageView view, boolean cacheOnDisk) {
		load(url, view, 0, 0, 0, null, cacheOnDisk, null);
	}

	public void display(String url, ImageView view, int width, int height, ImageView.ScaleType scaleType) {
		load(url, view, width, height, 0, scaleType, false, null);
	}

	public void displayFile(File file, ImageView view, int width, int height) {
		if (file != null) {
			load(file.getAbsolutePath(), view, width, height, 0, null, false, null);
		}
	}

	public void displayImage(String url, ImageView view, boolean cacheOnDisk) {
		display(url, view, cacheOnDisk);
	}

	public void displayImage(String url, ImageView view, ImageView.ScaleType scaleType) {
		display(url, view, scaleType);
	}

	public void displayImage(File file, ImageView view, int width, int height) {
		displayFile(file, view, width, height);
	}

	/** @param rotation degrees the picture is turned (a photo's orientation) */
	public void displayImage(String url, ImageView view, int rotation) {
		load(url, view, 0, 0, rotation, null, false, null);
	}

	public void displayImageWithLoading(String url, ImageView view, View loading) {
		load(url, view, 0, 0, 0, null, false, loading);
	}

	public void loadImage(String uri, ImageView view, int rotation, int width, int height) {
		load(uri, view, width, height, rotation, null, false, null);
	}

	public void loadImage(String uri, ImageView view, int width, int height) {
		load(uri, view, width, height, 0, null, false, null);
	}

	/**
	 * Writes a JPEG copy of the picture at path to outPath, lowering the quality (from the one
	 * given) and then the size until it is at most maxBytes. Returns the new file, or the original
	 * one when it cannot be read.
	 */
	public File compressImage(String path, String outPath, int maxBytes, int quality) {
		File source = new File(path);
		// Sampled down by powers of two only while both sides stay at least 1280 pixels, so the
		// decoded picture can still be larger than 1280.
		Bitmap bitmap = decodeFile(path, 1280, 1280);
		if (bitmap == null) {
			return source;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A quality outside 1..100 falls back to 90.
		int q = quality > 0 && quality <= 100 ? quality : 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
		// Quality drops in steps of 10 first, e.g. 90, 80 … 10; only once it is 10 or below does
		// each pass shrink the picture to three quarters. The loop also stops once the width is 64
		// or less, so the result can still exceed maxBytes.
		while (out.size() > maxBytes && (q > 10 || bitmap.getWidth() > 64)) {
			if (q > 10) {
				q -= 10;
			} else {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4, true);
			}
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
		}
		File target = new File(outPath);
		FileOutputStream fos = null;
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(target);
			fos.write(out.toByteArray());
			return target;
		} catch (Exception e) {
			// A failed write returns the original file, so the caller gets a usable file either
			// way.
			return source;
		} finally {
			close(fos);
		}
	}

	// ---- loading
	private void load(final String url, final ImageView view, int width, int height, final int rotation,
			final ImageView.ScaleType scaleType, final boolean cacheOnDisk, final View loading) {
		if (view == null) {
			return;
		}
		// An empty source clears the view's pending key, so an earlier load still running cannot
		// land on it later.
		if (TextUtils.isEmpty(url)) {
			synchronized (pending) {
				pending.remove(view);
			}
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			return;
		}
		final int w = width > 0 ? width : (view.getWidth() > 0 ? view.getWidth() : screenWidth());
		// With no height given and no layout, the height bound also falls back to the screen
		// width.
		final int h = height > 0 ? height : (view.getHeight() > 0 ? view.getHeight() : screenWidth());
		// Size and rotation are part of the key, so the same source shown at 200x200 and at
		// 400x400 is decoded and cached twice.
		final String key = url + "#" + w + "x" + h + "@" + rotation;
		Bitmap cached = memory.get(key);
		if (cached != null) {
			// A cache hit also cancels any pending request for this view, so an older load still
			// running will not overwrite the image shown now.
			synchronized (pending) {
				pending.remove(view);
			}
			show(view, cached, scaleType, loading);
			return;
		}
		synchronized (pending) {
			// Recorded before the task is queued, so the callback finds this key unless a newer
			// request has replaced it.
			pending.put(view, key);
		}
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = fetch(url, w, h, cacheOnDisk);
					// The check uses the remainder, so 360 or 720 skip the rotated copy, while -90
					// still rotates.
					if (bitmap != null && rotation % 360 != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(rotation);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
				} catch (Throwable e) {
					// Failures of any kind, out-of-memory included, are only logged; bitmap stays
					// null and the callback just hides the loading view.
					LogUtils.debug("ImageLoader", "cannot load " + url + ": " + e);
				}
				if (bitmap != null) {
					// Cached even if the view has since moved on, so a later request with the same
					// key is a hit.
					memory.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							// Stale result: since this task was queued, the view was given another
							// source, an empty one, or a cache hit.
							if (!key.equals(pending.get(view))) {
								return;
							}
							pending.remove(view);
						}
						if (result != null) {
							show(view, result, scaleType, loading);
						} else if (loading != null) {
							loading.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	private static void show(ImageView view, Bitmap bitmap, ImageView.ScaleType scaleType, View loading) {
		// A null scale type leaves the view's own setting.
		if (scaleType != null) {
			view.setScaleType(scaleType);
		}
		view.setImageBitmap(bitmap);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	private Bitmap fetch(String url, int w, int h, boolean cacheOnDisk) throws Exception {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// An existing disk copy is used even when cacheOnDisk is false; that flag only
			// controls writing one.
			File disk = diskFile(url);
			if (disk != null && disk.exists()) {
				return decodeFile(disk.getAbsolutePath(), w, h);
			}
			byte[] bytes = download(url);
			if (cacheOnDisk && disk != null) {
				// Written under a per-thread temporary name and renamed only after a full write,
				// so two workers never share a temporary file and a partly written file never sits
				// under the final name.
				File temp = new File(disk.getPath() + "." + Thread.currentThread().getId() + ".tmp");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(temp);
					fos.write(bytes);
					fos.close();
					// A failed rename drops the temporary copy; the downloaded bytes are still
					// decoded and shown.
					if (!temp.renameTo(disk)) {
						temp.delete();
					}
				} catch (Exception e) {
					temp.delete();
				} finally {
					close(fos);
				}
			}
			return decodeBytes(bytes, w, h);
		}
		if (url.startsWith("content://")) {
			// Content URIs are read fully into memory because decodeBytes reads the bytes twice,
			// once for bounds and once for pixels.
			InputStream in = context().getContentResolver().openInputStream(Uri.parse(url));
			try {
				return decodeBytes(readAll(in), w, h);
			} finally {
				close(in);
			}
		}
		// Anything else is treated as a file path; a missing file yields null.
		String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
		return decodeFile(path, w, h);
	}

	/** GET through HttpURLConnection, honouring the stand-in server setting. */
	static byte[] download(String url) throws Exception {
		// The URL and the proxy both pass through ServerRoute before connecting.
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerRoute.url(url)).openConnection(ServerRoute.proxy());
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(20000);
		connection.setInstanceFollowRedirects(true);
		try {
			int code = connection.getResponseCode();
			// A non-2xx answer throws, and load catches it, so error pages are never decoded or
			// cached.
			if (code < 200 || code >= 300) {
				throw new java.io.IOException("HTTP " + code + " for " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				return readAll(in);
			} finally {
				close(in);
			}
		} finally {
			// Disconnects after the stream has been read and closed, on success and on failure
			// alike.
			connection.disconnect();
		}
	}

	private File diskFile(String url) {
		Context context = context();
		if (context == null) {
			return null;
		}
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		// The file name is the MD5 hex of the URL, a fixed 32-character name with no path
		// separators.
		return new File(dir, TokenEncoder.encode(url));
	}

	private static Bitmap decodeBytes(byte[] bytes, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options; the second decodes the pixels
		// with the chosen sample.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	private static Bitmap decodeFile(String path, int w, int h) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int w, int h) {
		int sample = 1;
		// A non-positive target means the picture is decoded at full size.
		if (w <= 0 || h <= 0) {
			return sample;
		}
		// Doubles the sample while the halved picture still covers the target on both sides; e.g.
		// 4000x3000 for 1280x1280: 2000x1500 covers it, 1000 wide does not, so sample 2 decodes
		// 2000x1500.
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		return sample;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// already closed
			}
		}
	}

	private static Context context() {
		// May be null before the application sets it; diskFile then skips the disk cache and
		// screenWidth uses 720.
		return AllianceApplication.appContext;
	}

	private static int screenWidth() {
		Context context = context();
		return context == null ? 720 : context.getResources().getDisplayMetrics().widthPixels;
	}
}
