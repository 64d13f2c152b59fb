package com.dranero.reward.network.down;

import lombok.Data;

/**
 * One file download: where from, where to, and how far it got. percentage is 0..1.
 */
@Data
public class DownloadInfo {

    /**
     * Shown to the user, e.g. the app's name.
     */
    private String name;

    private String url;

    /**
     * Directory the file goes into.
     */
    private String destination;

    private String fileName;

    /**
     * Size known in advance (0 if not); used when the server reports a smaller length.
     */
    private long resourceSize;

    private long totalBytes;

    private long currentBytes;

    private double percentage;

    /**
     * Set when the download failed.
     */
    private Exception exception;
}
