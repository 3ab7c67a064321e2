// Stand-in for okserver's download task (not served): downloads progress.url over HTTP into folder/fileName
// (default: the temp dir and the last segment of the URL), keeps its Progress in the record store and reports
// start, progress, error, finish and removal to the registered listeners on the main thread. Like every HTTP client
// of the app it goes through the stub.server setting (ServerRoute).
package com.lzy.okserver;

import android.os.Handler;
import android.os.Looper;

import com.fennefen.http.ServerRoute;
import com.lzy.okgo.db.f;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.a.a_2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask implements Runnable {

    private static final int TIMEOUT_MS = 30000;
    private static final long PROGRESS_INTERVAL_NS = 300000000L;

    private static final int EVENT_START = 0;
    private static final int EVENT_PROGRESS = 1;
    private static final int EVENT_ERROR = 2;
    private static final int EVENT_FINISH = 3;
    private static final int EVENT_REMOVE = 4;

    public final Progress progress;

    private final List<a_2> listeners = new CopyOnWriteArrayList<a_2>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean removed;

    DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    // A listener replaces the one registered before with an equal tag (null included).
    public synchronized DownloadTask register(a_2 listener) {
        if (listener != null) {
            for (a_2 old : listeners) {
                if (old.tag == null ? listener.tag == null : old.tag.equals(listener.tag)) {
                    listeners.remove(old);
                }
            }
            listeners.add(listener);
        }
        return this;
    }

    public synchronized DownloadTask start() {
        if (removed || progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return this;
        }
        progress.status = Progress.WAITING;
        f.g().replace(progress);
        b_2.a().execute(this);
        return this;
    }

    public void remove(boolean deleteFile) {
        removed = true;
        b_2.a().removeTask(progress.tag);
        f.g().delete(progress.tag);
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        post(EVENT_REMOVE, null);
    }

    @Override
    public void run() {
        if (removed) {
            return;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            progress.status = Progress.LOADING;
            // Each run starts again from byte 0, and the FileOutputStream opened below empties any
            // partial file, unlike okserver's task, which resumes a partly downloaded file from
            // its currentSize.
            progress.currentSize = 0;
            progress.fraction = 0;
            progress.exception = null;
            post(EVENT_START, null);

            connection = (HttpURLConnection) new URL(ServerRoute.url(progress.url)).openConnection(ServerRoute.proxy());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + progress.url);
            }
            progress.totalSize = connection.getContentLengthLong();

            if (progress.folder == null) {
                progress.folder = System.getProperty("java.io.tmpdir");
            }
            if (progress.fileName == null) {
                progress.fileName = nameFromUrl(progress.url);
            }
            File dir = new File(progress.folder);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, progress.fileName);
            progress.filePath = file.getAbsolutePath();
            f.g().replace(progress);

            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long nextPost = System.nanoTime();
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (removed) {
                    return;
                }
                out.write(buffer, 0, n);
                progress.currentSize += n;
                if (progress.totalSize > 0) {
                    progress.fraction = (float) progress.currentSize / progress.totalSize;
                }
                long now = System.nanoTime();
                if (now - nextPost >= 0) {
                    nextPost = now + PROGRESS_INTERVAL_NS;
                    post(EVENT_PROGRESS, null);
                }
            }
            out.close();
            if (progress.totalSize > 0 && progress.currentSize < progress.totalSize) {
                throw new IOException("connection closed after " + progress.currentSize + " of "
                        + progress.totalSize + " bytes");
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            f.g().replace(progress);
            post(EVENT_PROGRESS, null);
            post(EVENT_FINISH, file);
        } catch (IOException e) {
            if (removed) {
                return;
            }
            progress.status = Progress.ERROR;
            progress.exception = e;
            f.g().replace(progress);
            post(EVENT_ERROR, null);
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(final int event, final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (a_2 listener : listeners) {
                    switch (event) {
                        case EVENT_START:
                            listener.onStart(progress);
                            break;
                        case EVENT_PROGRESS:
                            listener.onProgress(progress);
                            break;
                        case EVENT_ERROR:
                            listener.onError(progress);
                            break;
                        case EVENT_FINISH:
                            listener.onFinish(file, progress);
                            break;
                        default:
                            listener.onRemove(progress);
                            break;
                    }
                }
            }
        });
    }

    private static String nameFromUrl(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() == 0 ? "download" : name;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
