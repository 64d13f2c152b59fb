/*
 * Turns one ad server response body into an AdInfo tagged with platform "ht". Missing fields get
 * defaults: code -1, empty strings and zero numbers. Malformed JSON throws from the JSONObject
 * constructor and propagates out of parse to the caller.
 */
package com.obvenix.cbxlib.ad;

import com.obvenix.cbxlib.ad.net.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the ad server's answer {"code","message","contentType","content","duration","clickUrl",
 * "exposureUrls":[...]} into an AdInfo.
 */
public class AdInfoParser implements ResponseParser {
    @Override
    public Object parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        AdInfo info = new AdInfo();
        info.platform = "ht";
        info.code = json.optInt("code", -1);
        info.message = json.optString("message", "");
        info.contentType = json.optInt("contentType", 0);
        info.content = json.optString("content", "");
        info.duration = json.optInt("duration", 0);
        info.clickUrl = json.optString("clickUrl", "");
        JSONArray urls = json.optJSONArray("exposureUrls");
        // When the array is absent, exposureUrls stays the empty list that AdInfo starts with,
        // never null, so callers can loop over it without a check.
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) info.exposureUrls.add(urls.getString(i));
        }
        return info;
    }
}
