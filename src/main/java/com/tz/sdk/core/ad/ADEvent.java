package com.tz.sdk.core.ad;

/**
 * Ad events reported to the ReporterEngine.
 */
public enum ADEvent {
    Show,
    Click,
    Download_Start,
    Download_Success,
    Install_Success,
    Activated,
    Submit,
    Submit_Success
}
