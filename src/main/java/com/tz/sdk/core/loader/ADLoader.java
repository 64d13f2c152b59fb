/*
 * Builds an ad request fluently and runs it. load() gets the source's module from the engine, asks
 * it for a worker for the type, count and extra map, and runs that worker on a background thread.
 * With reward set, a TaskSubmitWorker is put first and the ad worker becomes its next link. If no
 * worker can be had, the failure goes to the listener on the main thread.
 */
package com.tz.sdk.core.loader;

import android.content.Context;

import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.ad.ADSource;
import com.tz.sdk.core.ad.ADType;
import com.tz.sdk.core.engine.ADEngine;
import com.tz.sdk.core.module.IADModule;
import com.tz.sdk.core.utils.thread.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

import app.reward.task.TaskSubmitWorker;
/**
 * Loads ads from a started module: get(type).from(source).count(n).reward(b).with(ext).load(listener).
 * With reward, a coin task of ext's task_type (for account_id / login_key) is fetched first and
 * handed to the ad worker.
 */
public final class ADLoader {
    private final Context context;
    private ADType type = ADType.APP_DOWNLOAD;
    private ADSource source;
    private int count = 1;
    private boolean reward;
    private final Map<String, Object> ext = new HashMap<>();

    public ADLoader(Context context) {
        // Keeps only the application context, so the loader holds no Activity.
        this.context = context.getApplicationContext();
    }

    public ADLoader get(ADType type) {
        this.type = type;
        return this;
    }

    public ADLoader from(ADSource source) {
        this.source = source;
        return this;
    }

    public ADLoader count(int count) {
        this.count = count;
        return this;
    }

    public ADLoader reward(boolean reward) {
        this.reward = reward;
        return this;
    }

    public ADLoader with(Map<String, Object> ext) {
        if (ext != null) {
            // Merges rather than replaces: repeated with() calls add keys, and a later value wins
            // for the same key.
            this.ext.putAll(ext);
        }
        return this;
    }

    public void load(final CoralADListener listener) {
        IADModule module = ADEngine.getInstance(context).getModule(source);
        BaseWorker<?, CoralADListener> worker = module == null ? null : module.createWorker(context, type, count, ext);
        // Covers both a missing module and a module with no worker for this type; both report code
        // 31.
        if (worker == null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed(new ADError(31, "ad module not loaded: start ADEngine first"));
                }
            });
            return;
        }
        worker.listener(listener);
        if (reward) {
            TaskSubmitWorker task = new TaskSubmitWorker();
            Object taskType = ext.get("task_type");
            // A missing or non-numeric task_type becomes 0; 3L and 3.0 both give 3.
            task.taskType = taskType instanceof Number ? ((Number) taskType).intValue() : 0;
            // Any value is turned into its string form, so 12345 becomes "12345"; only a missing
            // key stays null.
            task.accountId = ext.get("account_id") == null ? null : String.valueOf(ext.get("account_id"));
            task.loginKey = ext.get("login_key") == null ? null : String.valueOf(ext.get("login_key"));
            worker = task.listener(listener).next(worker);
        }
        ThreadUtil.doWork(worker);
    }
}
