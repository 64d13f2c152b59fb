package com.obvenix.cbxlib.ad.net;

/** Turns a response body into the object handed to the listener as NetResponse.data. */
public interface ResponseParser {
    Object parse(String body) throws Exception;
}
