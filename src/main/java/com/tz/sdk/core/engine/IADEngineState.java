package com.tz.sdk.core.engine;

/**
 * ADEngine state callbacks. msg is never null.
 */
public interface IADEngineState {
    void onIdle();

    void onStarting();

    void onStarted();

    void onFailed(int code, String msg);
}
