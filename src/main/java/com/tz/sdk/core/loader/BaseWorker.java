package com.tz.sdk.core.loader;

import com.tz.sdk.core.utils.thread.ThreadUtil;

/**
 * A link in an ADLoader's worker chain. run() does the work on a background thread; results go
 * to the listener on the main thread; doNext() runs the next worker.
 *
 * @param <W> the worker's own type
 * @param <L> the listener type
 */
public abstract class BaseWorker<W extends BaseWorker<W, L>, L> implements Runnable {
    /** Set once a reward submit for this worker's task is under way; cleared when it fails. */
    public boolean submitted;
    protected L mIADLoaderListener;
    protected BaseWorker<?, ?> mNextWorker;

    @SuppressWarnings("unchecked")
    public W listener(L listener) {
        mIADLoaderListener = listener;
        return (W) this;
    }

    @SuppressWarnings("unchecked")
    public W next(BaseWorker<?, ?> next) {
        mNextWorker = next;
        return (W) this;
    }

    public void doNext() {
        if (mNextWorker != null) {
            mNextWorker.run();
        }
    }

    /** Runs the result on the main thread and waits for it, then goes on to the next worker. */
    protected void onSyncResult(Runnable result, boolean next) {
        ThreadUtil.runOnUiThreadAndWait(result);
        if (next) {
            doNext();
        }
    }

    /** Posts the result to the main thread without waiting. */
    public void onAsyncResult(Runnable result, boolean next) {
        ThreadUtil.runOnUiThread(result);
        if (next) {
            doNext();
        }
    }
}
