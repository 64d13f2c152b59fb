package com.tz.sdk.core.ad;

/**
 * Ad types an ADLoader can ask for.
 */
public enum ADType {
    /** An app to download, install and try (coral H5 download ads). */
    APP_DOWNLOAD
}
