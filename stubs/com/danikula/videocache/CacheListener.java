/*
 * Stand-in for the video cache library's listener (com.danikula.videocache.CacheListener), which no
 * registry serves. Called on the main thread as a URL's file fills; 100 = fully cached.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
