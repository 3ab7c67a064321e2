package com.fennefen.module.home;

import java.util.List;

/**
 * Runs send() off the UI thread, because it compresses the images first.
 */
public class UploadTask implements Runnable {

    private final AskQuestionActivity activity;
    private final String content;
    private final List<String> paths;

    public UploadTask(AskQuestionActivity activity, String content, List<String> paths) {
        this.activity = activity;
        this.content = content;
        this.paths = paths;
    }

    @Override
    public void run() {
        activity.send(content, paths);
    }
}
