package com.obvenix.cbxlib.ad;

import com.oppo.mobad.api.params.INativeAdData;

import java.util.ArrayList;

/**
 * One ad as the server (or the OPPO SDK) gives it. code 200 = an ad; content is HTML for
 * CONTENT_TYPE_HTML, the video's URL for CONTENT_TYPE_VIDEO.
 */
public class AdInfo {
    public static final int CONTENT_TYPE_HTML = 12;
    public static final int CONTENT_TYPE_VIDEO = 13;

    public int code;
    public String message;
    public String platform;
    public String content;
    public int contentType;
    /** Seconds a video plays before its reward. */
    public int duration;
    /** Landing page opened by a click on a video. */
    public String clickUrl;
    public ArrayList<String> exposureUrls = new ArrayList<>();
    public INativeAdData nativeAdData;
}
