// Stand-in for okserver's download manager (not served; obfuscated name kept as called). a() = the manager,
// a(List<Progress>) = restore tasks from stored records, a(boolean) = remove every task (and its file if asked).
// request(tag, url) creates the task that downloads over HTTP.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "okserver-download");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static b_2 a() {
        return INSTANCE;
    }

    /**
     * OkGo's public OkDownload.request takes the tag and a built request, not a url; this stub
     * makes the task from the url alone and, as the library does, returns the task already held
     * under that tag.
     */
    public static synchronized DownloadTask request(String tag, String url) {
        DownloadTask task = INSTANCE.tasks.get(tag);
        if (task == null) {
            Progress progress = new Progress();
            progress.tag = tag;
            progress.url = url;
            task = new DownloadTask(progress);
            INSTANCE.tasks.put(tag, task);
        }
        return task;
    }

    public static synchronized List<DownloadTask> a(List<Progress> records) {
        List<DownloadTask> restored = new ArrayList<DownloadTask>();
        for (Progress progress : records) {
            DownloadTask task = INSTANCE.tasks.get(progress.tag);
            if (task == null) {
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                    progress.status = Progress.NONE;
                }
                task = new DownloadTask(progress);
                INSTANCE.tasks.put(progress.tag, task);
            }
            restored.add(task);
        }
        return restored;
    }

    public void a(boolean deleteFiles) {
        List<DownloadTask> all;
        synchronized (b_2.class) {
            all = new ArrayList<DownloadTask>(tasks.values());
        }
        for (DownloadTask task : all) {
            task.remove(deleteFiles);
        }
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    void removeTask(String tag) {
        synchronized (b_2.class) {
            tasks.remove(tag);
        }
    }
}
