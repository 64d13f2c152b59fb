package com.obvenix.cbxlib.ad.net;

/**
 * One answer of HttpClient: the caller's action id, the parsed data, or the error.
 */
public class NetResponse {

    public interface ResponseListener {
        /** Gets the NetResponse of a request that succeeded. */
        void onResult(Object result);

        /** Gets the NetResponse of a request that failed (error is set). */
        void onError(Object result);
    }

    public static class ErrorInfo {
        public int status;
        public String message;

        public ErrorInfo(int status, String message) {
            this.status = status;
            this.message = message;
        }
    }

    public int action;
    public Object data;
    public ErrorInfo error;

    public NetResponse(int action) {
        this.action = action;
    }
}
