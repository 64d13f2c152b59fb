// Stand-in for Sigmob SDK's com.sigmob.windad.WindAdError.
package com.sigmob.windad;

public enum WindAdError {
    /** No ad for the placement (no fill). */
    ERROR_AD_NOT_FILL(600100, "no ad fill"),
    ERROR_AD_NOT_READY(600101, "ad not ready");

    private final int errorCode;
    private final String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
