/*
 * Adapts a download callback base class so subclasses get the finished result as a File through
 * onFileFinish. The error, progress, remove and start callbacks are left empty, so a subclass
 * overrides only the ones it needs.
 */
package com.jaltetor.upgradecore.interfacz;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * 下载监听，下载完成后将结果文件交给onFileFinish处理
 */
public abstract class FileDownloadListener extends com.lzy.okserver.a.a_2 {

    public FileDownloadListener() {
        this(null);
    }

    public FileDownloadListener(Object tag) {
        super(tag);
    }

    @Override
    public void onFinish(final Object o, final Progress progress) {
        // Casts the finished object to File, so a result of any other type throws
        // ClassCastException before onFileFinish runs.
        onFileFinish((File) o, progress);
    }

    @Override
    public void onError(Progress progress) {

    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onRemove(Progress progress) {}

    @Override
    public void onStart(Progress progress) {}

    public void onFileFinish(File file, Progress progress) {

    }
}
