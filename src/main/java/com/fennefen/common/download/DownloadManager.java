package com.fennefen.common.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs download tasks one after another on a background thread, in the order they are added.
 */
public class DownloadManager {

	private static DownloadManager instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "download");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void addTask(DownloadTask task) {
		if (task != null) {
			executor.execute(task);
		}
	}
}
