package com.dranero.sspsdk.ads;

/**
 * An ad error handed to the app's express-ad listeners: a code and a message.
 */
public class EAdError {

    private final int errorCode;
    private final String errorMsg;

    public EAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "EAdError{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
