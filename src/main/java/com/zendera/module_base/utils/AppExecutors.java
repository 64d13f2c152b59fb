/*
 * Runs short background jobs on one shared pool of two daemon threads, reached through the
 * singleton.
 */
package com.zendera.module_base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background threads for short jobs (analytics reports and the like), off the caller's thread.
 */
public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    /**
     * At most two jobs run at once and further ones wait in the queue. Daemon threads do not keep
     * the process's JVM from exiting.
     */
    private final ExecutorService shortWork = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "app-short-work");
            t.setDaemon(true);
            return t;
        }
    });

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; the runnable runs later on one of the pool's threads.
     */
    public void executeShortWork(Runnable runnable) {
        shortWork.execute(runnable);
    }
}
