package com.obvenix.cbxlib.ad;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes a request body for the ad server: Base64 of its UTF-8 text. */
public final class RequestEncoder {

    private RequestEncoder() {
    }

    /** @deprecated the body is only encoded, not encrypted; kept for the servers that read it. */
    @Deprecated
    public static String encode(String plain) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
