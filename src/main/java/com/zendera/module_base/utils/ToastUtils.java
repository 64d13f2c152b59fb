/*
 * Shows toasts made from a message or passed in by the caller, and sends every display through
 * runOnMain so the toast is created and shown on the main looper whatever thread calls. The
 * private show builds each toast from the application context held by BaseManager, so callers pass
 * no activity.
 */
package com.zendera.module_base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.zendera.module_base.config.BaseManager;

/**
 * Toasts from any thread: each is shown on the main thread. Empty texts show nothing.
 */
public class ToastUtils {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    /** Only in debug builds. */
    public static void debugShow(String msg) {
        if (BaseManager.INSTANCE.isDebug()) {
            show(msg, Toast.LENGTH_SHORT, false);
        }
    }

    public static void showCenterToast(String msg) {
        show(msg, Toast.LENGTH_LONG, true);
    }

    public static void showCenterToastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    /**
     * Shows a toast the caller built (custom view, gravity).
     */
    public static void showSystemToast(Toast toast) {
        if (toast == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        });
    }

    private static void show(String msg, int duration, boolean center) {
        // TextUtils.isEmpty treats null as empty too, so a null message is dropped before anything
        // is posted.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The toast is built inside the runnable, so it is created on the main thread as
                // well as shown there.
                Toast toast = Toast.makeText(BaseManager.INSTANCE.getApplicationContext(), msg, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the runnable runs at once, before this method returns. From any other
        // thread it is posted and runs later, so the caller returns before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
