package com.obvenix.cbxlib.ad;

import com.obvenix.cbxlib.ad.net.ResponseParser;

/** Tracking requests: the body is not read. */
public class ReportParser implements ResponseParser {
    @Override
    public Object parse(String body) {
        return body;
    }
}
