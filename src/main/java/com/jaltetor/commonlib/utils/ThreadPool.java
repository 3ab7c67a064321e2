/*
 * One shared cached thread pool for background work. It creates threads as needed and reuses idle
 * ones.
 */
package com.jaltetor.commonlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务线程池
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "upgrade-pool");
            // Daemon threads do not keep the JVM from exiting. Every thread in the pool gets the
            // name upgrade-pool.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        // Null tasks are dropped, because execute would throw on them.
        if (task != null) {
            executor.execute(task);
        }
    }
}
