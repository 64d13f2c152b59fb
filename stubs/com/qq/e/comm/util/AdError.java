// Stand-in for Tencent GDT SDK's com.qq.e.comm.util.AdError (code and message of a failed ad).
package com.qq.e.comm.util;

public class AdError {
    /** GDT's code for "no ad to return" (no fill). */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noAd(String id) {
        return new AdError(NO_AD, "no ad for " + id);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
