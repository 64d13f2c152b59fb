package com.tz.sdk.core.media;

import lombok.Data;

/**
 * The media (this app) as the reporter identifies it.
 */
@Data
public class MediaBase {
    private final String mediaId;
    private String tzKey;
    private String tzSecret;
    private String channel;

    @Override
    public String toString() {
        return "MediaBase{mediaId='" + mediaId + "', channel='" + channel + "'}";
    }
}
