package com.tz.sdk.core.ad;

/**
 * Ad sources. The key is the class name of the source's IADModule: ADEngine loads the module by
 * it and keys its module table with it.
 */
public enum ADSource {
    CORAL("com.tz.sdk.module.CoralModule");

    private final String key;

    ADSource(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
