package com.tz.sdk.core.module;

import android.content.Context;

import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.ad.ADType;
import com.tz.sdk.core.engine.ADEngineConfig;
import com.tz.sdk.core.loader.BaseWorker;

import java.util.Map;

/**
 * An ad source's module. ADEngine creates it by its no-argument constructor and calls init; an
 * ADLoader asks it for the worker that loads its ads.
 */
public interface IADModule {
    ADModuleError init(Context context, ADEngineConfig config);

    void onConfigChanged(ADEngineConfig config);

    /** The worker that loads count ads of the type; ext holds the loader's extra parameters. */
    BaseWorker<?, CoralADListener> createWorker(Context context, ADType type, int count, Map<String, Object> ext);
}
