package com.dranero.sspsdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Debug toast for report events (impression, click, ...). Shown only when the SDK is in debug mode
 * (SdkManager.setDebug), on the main thread; a null context shows nothing.
 */
public class EmarAdToastUtils {

    public static void show(final String text, Context context) {
        if (context == null || !SdkManager.getInstance().isDebug()) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
