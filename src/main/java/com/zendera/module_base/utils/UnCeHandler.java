/*
 * Installs one process-wide handler for uncaught exceptions. getInstance creates the single
 * instance, and init puts it in front of whatever default handler was set. uncaughtException then
 * logs the crash, closes the screens through AppPageManager and passes the crash on to the saved
 * handler.
 */
package com.zendera.module_base.utils;

import android.app.Application;
import android.util.Log;

import com.zendera.module_base.manager.AppPageManager;

/**
 * App-wide handler of uncaught exceptions: logs the crash, closes the app's screens, then lets the
 * previous handler (the system's) end the process as usual.
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UnCeHandler";
    private static UnCeHandler instance;

    private final Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private UnCeHandler(Application application) {
        this.application = application;
    }

    public static synchronized UnCeHandler getInstance(Application application) {
        if (instance == null) {
            // Only the first caller's application is kept; the argument of later calls is ignored.
            instance = new UnCeHandler(application);
        }
        return instance;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Checking for itself keeps a second init from saving this handler as its own predecessor,
        // which would make the forwarding call recurse.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        try {
            // Caught so that a failure while closing screens still reaches the forwarding call
            // below.
            AppPageManager.getInstance().finishAllActivity();
        } catch (Exception e) {
            Log.e(TAG, "closing screens failed", e);
        }
        // Null when there was no default handler at init, or when init never ran; then nothing is
        // forwarded.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
