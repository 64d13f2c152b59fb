package com.tz.sdk.core.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class ThreadUtil {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    /** Runs the work on a background thread. */
    public static void doWork(Runnable work) {
        WORKERS.execute(work);
    }

    /** Runs the work on the main thread: now when already there, else posted. */
    public static void runOnUiThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            new Handler(Looper.getMainLooper()).post(work);
        }
    }

    /** Runs the work on the main thread and waits until it is done. */
    public static void runOnUiThreadAndWait(Runnable work) {
        FutureTask<Void> task = new FutureTask<>(work, null);
        runOnUiThread(task);
        try {
            task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
