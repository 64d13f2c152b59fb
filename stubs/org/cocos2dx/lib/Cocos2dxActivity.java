/*
 * Stand-in for: the Cocos2d-x engine's game activity (org.cocos2dx.lib.Cocos2dxActivity), which no registry serves.
 * Called members only: static getContext() and runOnGLThread(Runnable). It extends FragmentActivity because this app
 * hands its game activity (AppActivity) to FragmentActivity parameters. There is no GL surface and no script engine:
 * onCreate shows a plain frame (mFrameLayout, as the engine names its root) holding an empty view where the game
 * would draw, and the "GL thread" is the main looper: runOnGLThread queues the task there, after the current one, as
 * the engine queues it to its GL thread. What the game's scripts call is run by Cocos2dxBridgeHost; what Java hands
 * back to the scripts is printed by Cocos2dxJavascriptJavaBridge.evalString.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {

    private static Cocos2dxActivity sContext;

    private final Handler glThread = new Handler(Looper.getMainLooper());

    /** The root of the game screen; the game's view fills it and the app may add its own views on top. */
    protected FrameLayout mFrameLayout;

    /** The last game activity created. */
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(new View(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    /** Queues the task for the game's thread (here the main looper), to run after the current task. */
    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
