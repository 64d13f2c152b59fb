package com.tz.sdk.core.ad;

/**
 * SDK error: a code and a description. The description is never null, so it can be handed to
 * callers that declare a non-null message.
 */
public class ADError {
    public final int code;
    public final String description;

    public ADError(int code, String description) {
        this.code = code;
        this.description = description != null ? description : "error " + code;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", description='" + description + "'}";
    }
}
