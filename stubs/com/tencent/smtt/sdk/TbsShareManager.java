/*
 * Stand-in for: X5 core sharing between apps (com.tencent.smtt.sdk.TbsShareManager), which no registry serves.
 * Called member only (GameApplication); there is no shared core, so the flag is only kept.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsShareManager {

    private static boolean forceLoadX5;

    public static void forceToLoadX5ForThirdApp(Context context, boolean force) {
        forceLoadX5 = force;
    }
}
