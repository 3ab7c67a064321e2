/*
 * Downloads one URL into dir, naming the file after the last segment of the URL path. The body is
 * streamed into a sibling ".part" file, which is renamed to the target only once fully written. On
 * any failure the task logs, deletes the part file and returns without calling back. On success
 * the callback gets the absolute path on the thread that ran the task.
 */
package com.fennefen.common.download;

import com.fennefen.common.utils.LogUtils;
import com.fennefen.http.ServerRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a directory (file name = the URL's last path segment); on success the
 * callback gets the file's path, on the download thread.
 */
public class DownloadTask implements Runnable {

	private final String dir;
	private final String url;
	private final DownloadCallBack callBack;

	public DownloadTask(String dir, String url, DownloadCallBack callBack) {
		this.dir = dir;
		this.url = url;
		this.callBack = callBack;
	}

	public String getUrl() {
		return url;
	}

	/** The file the download is written to. */
	public File getTarget() {
		// For example, ".../files/b.apk?v=2" loses its query and becomes "b.apk". A URL ending in
		// '/' leaves an empty name, which falls back to "download".
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = "download";
		}
		return new File(dir, name);
	}

	@Override
	public void run() {
		File target = getTarget();
		File part = new File(target.getPath() + ".part");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			connection = (HttpURLConnection) new URL(ServerRoute.url(url)).openConnection(ServerRoute.proxy());
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int code = connection.getResponseCode();
			// A code outside 200–299 is thrown here and handled by the catch below like any other
			// failure.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			in = connection.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Closing before the rename finishes the write. Setting out to null stops finally from
			// closing it a second time.
			out.close();
			out = null;
			// The existing file is deleted first because File.renameTo does not reliably replace
			// an existing file.
			if (target.exists()) {
				target.delete();
			}
			if (!part.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
		} catch (Exception e) {
			LogUtils.debug("DownloadTask", "download of " + url + " failed: " + e);
			part.delete();
			return;
		} finally {
			close(in);
			close(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (callBack != null) {
			callBack.downloadComplete(target.getAbsolutePath());
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
