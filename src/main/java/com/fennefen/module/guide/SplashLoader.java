/*
 * Handles the launch image in two halves: loadSplashImage shows a picture downloaded on an earlier
 * launch, and startSplash asks the server for the current configuration. The response reaches
 * onSplashInfo through SplashInfoCallback, which stores the configuration when its version differs
 * and queues downloads of images not yet expired. Each finished download passes through
 * onImageDownloaded, which checks the md5 and records the local path under the prefix plus the
 * image url. A newly fetched image is therefore first shown on a later launch.
 */
package com.fennefen.module.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fennefen.AllianceApplication;
import com.fennefen.common.download.DownloadCallBack;
import com.fennefen.common.download.DownloadManager;
import com.fennefen.common.download.DownloadTask;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.LogUtils;
import com.fennefen.common.utils.SharedPreferenceKey;
import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.module.guide.model.SplashBean;
import com.fennefen.module.guide.model.SplashData;
import com.fennefen.module.guide.model.SplashImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 启动图：显示本地已下载、当前有效的启动图；每次启动向服务器查询启动图配置，版本变化时保存配置并下载新图片，
 * 下次启动时显示。
 */
public class SplashLoader {

	private static final String TAG = "SplashLoader";
	/** 启动图下载后的本地路径，key后接图片url */
	private static final String SPLASH_FILE_PREFIX = "splash_file_";

	/**
	 * One shared instance, created lazily under the class lock.
	 */
	private static SplashLoader instance;

	public static synchronized SplashLoader getInstance() {
		if (instance == null) {
			instance = new SplashLoader();
		}
		return instance;
	}

	/**
	 * 显示当前时间有效、已下载且校验通过的启动图；没有时保留布局里的默认图
	 */
	public void loadSplashImage(ImageView imageView, Activity activity) {
		SplashData data = getCachedData();
		if (data == null || data.list == null || imageView == null) {
			return;
		}
		// Dates are compared in seconds; an image counts only while startDate <= now <= endDate,
		// and the first one whose file exists and decodes is shown.
		long now = System.currentTimeMillis() / 1000;
		for (SplashImage image : data.list) {
			if (image == null || image.startDate > now || image.endDate < now) {
				continue;
			}
			String path = BoxBindUtils.getString(SPLASH_FILE_PREFIX + image.image, "");
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					return;
				}
			}
		}
	}

	/**
	 * 查询启动图配置，带上本地配置的版本号
	 */
	public void startSplash() {
		RequestParams params = new RequestParams();
		params.put("version", BoxBindUtils.getString(SharedPreferenceKey.SPLASH_VERSION_CODE, ""));
		HttpManager.getInstance().get(ApiUrls.getSplashUrl(), params,
				new SplashInfoCallback(this, SplashBean.class));
	}

	/**
	 * Returns null both when nothing is stored and when the stored JSON fails to parse, so callers
	 * treat either case as no configuration.
	 */
	SplashData getCachedData() {
		String info = BoxBindUtils.getString(SharedPreferenceKey.SPLASH_INFO, "");
		if (TextUtils.isEmpty(info)) {
			return null;
		}
		try {
			return JSON.parseObject(info, SplashData.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 新版本的配置替换本地配置；未过期且还没下载的图片开始下载
	 */
	void onSplashInfo(SplashBean bean) {
		if (bean == null || bean.status != 200 || bean.data == null) {
			return;
		}
		SplashData data = bean.data;
		// A null version is compared as empty, so it matches an empty stored version and does not
		// rewrite the stored configuration.
		String version = data.version == null ? "" : data.version;
		if (!version.equals(BoxBindUtils.getString(SharedPreferenceKey.SPLASH_VERSION_CODE, ""))) {
			BoxBindUtils.putString(SharedPreferenceKey.SPLASH_INFO, JSON.toJSONString(data));
			BoxBindUtils.putString(SharedPreferenceKey.SPLASH_VERSION_CODE, version);
		}
		if (data.list == null) {
			return;
		}
		long now = System.currentTimeMillis() / 1000;
		String dir = AllianceApplication.getInstance().getCachePath() + File.separator + "splash";
		new File(dir).mkdirs();
		// Images that have not started yet are still downloaded, so they are on disk once they
		// become valid; only expired images and ones whose recorded file still exists are skipped.
		// This runs whether or not the version changed.
		for (SplashImage image : data.list) {
			if (image == null || TextUtils.isEmpty(image.image) || image.endDate < now) {
				continue;
			}
			String path = BoxBindUtils.getString(SPLASH_FILE_PREFIX + image.image, "");
			if (TextUtils.isEmpty(path) || !new File(path).exists()) {
				DownloadManager.getInstance().addTask(
						new DownloadTask(dir, image.image, new SplashImageCallback(image)));
			}
		}
	}

	/**
	 * 图片下载完成：md5一致（或未给md5）才记下路径，否则删除
	 */
	static void onImageDownloaded(SplashImage image, String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return;
		}
		// An empty md5 accepts the file. Otherwise a mismatch, including the empty string fileMd5
		// returns on a read error, deletes the file and records no path, so a later onSplashInfo
		// queues it again.
		if (!TextUtils.isEmpty(image.md5) && !image.md5.equalsIgnoreCase(fileMd5(path))) {
			LogUtils.debug(TAG, "md5 mismatch " + image.image);
			new File(path).delete();
			return;
		}
		BoxBindUtils.putString(SPLASH_FILE_PREFIX + image.image, path);
	}

	static String fileMd5(String path) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			// Reads in 8 KB chunks, so the whole file is never held in memory.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff and formatting with %02x gives two lowercase hex digits per
				// byte, so the 16-byte digest becomes a 32-character string; the caller compares
				// it ignoring case.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// 忽略
				}
			}
		}
	}

	static class SplashInfoCallback extends HttpCallback<SplashBean> {

		private SplashLoader loader;

		SplashInfoCallback(SplashLoader loader, Class<SplashBean> clazz) {
			super(clazz);
			this.loader = loader;
		}

		@Override
		public void onSuccess(SplashBean data) {
			loader.onSplashInfo(data);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			LogUtils.debug(TAG, "splash info failed: " + error);
		}
	}

	static class SplashImageCallback implements DownloadCallBack {

		private SplashImage image;

		SplashImageCallback(SplashImage image) {
			this.image = image;
		}

		@Override
		public void downloadComplete(String picturePath) {
			onImageDownloaded(image, picturePath);
		}
	}
}
