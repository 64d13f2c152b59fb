/*
 * Fetches the server's global configuration and answers ad-timing and install-priority queries
 * from it. getAppConfig sends the device coordinates when they are known. On a non-null reply it
 * stores the whole config and the video interval in this singleton, and each later successful
 * fetch overwrites them. Until a reply arrives, the getters return 0, null, a 3-second interval or
 * the default priority list.
 */
package com.zendera.module_base.manager

import com.zendera.module_base.config.BaseManager
import com.zendera.module_base.manager.ad.CtrConfig
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.LocationUtil

object AppConfigManager {

    private var globalConfig: GlobalConfig? = null

    // 默认广告间隔时间 3秒
    private var videoInterValTime = 3

    fun getAppConfig() {
        var map:HashMap<String,Any> = hashMapOf()
        val location = LocationUtil.getInstance(BaseManager.applicationContext).location
        if (location != null) {
            val longitude = location["longitude"]
            val latitude = location["latitude"]
            // Each coordinate is added only when present, so the request may carry neither, one or
            // both.
            if (latitude != null) {
                map.put("latitude",latitude)
            }
            if (longitude != null) {
                map.put("longitude",longitude)
            }
        }
        RetrofitRequest.sendGetRequest("global/globalConfig", map, object :
            Subscriber<GlobalConfig>() {
            override fun onResult(config: GlobalConfig?) {
                config?.let {
                    // A null response keeps earlier values. A missing or zero interval falls
                    // back to 3 seconds in setVideoInterValTime.
                    globalConfig = it
                    setVideoInterValTime(it.videoInterValTime)
                }
            }

        })
    }

    /**
     * 视频广告播放的间隔时间（单位：秒）
     */
    fun getVideoAdPlaySpaceTime(): Int {
        return videoInterValTime
    }

    fun setVideoInterValTime(videoInterValTime: Int) {
        this.videoInterValTime = videoInterValTime
        // Negative values are also replaced, so -5 becomes 3.
        if (this.videoInterValTime <= 0) {
            this.videoInterValTime = 3
        }
    }

    /**
     * 每间隔多少次操作打开插屏广告
     */
    fun getIntersTimes(): Int {
        return globalConfig?.adTimes ?: 0
    }

    /**
     * 后台时间（秒），超过该时间，再切回到前台，就会触发开屏广告
     */
    fun getAppBackgroundSeconds(): Int {
        return globalConfig?.appBackgroundSeconds ?: 0
    }

    /**
     * 每间隔多少个数量展示一次11位码激励广告
     */
    fun getElevenShowTimes(): Int {
        return globalConfig?.elevenShowTimes ?: 0
    }

    /**
     * 广告控制信息
     */
    fun getCtrConfig(): CtrConfig? {
        return globalConfig?.gyVideoCtrInfo
    }

    /**
     * 优先安装的渠道，按顺序，多个逗号隔开
     */
    fun getAppInstallPriority():List<String> {
        // Without a config, the default "1,2,3" splits to "1", "2" and "3". Entries are not
        // trimmed, so "1, 2" yields "1" and " 2".
        var priority = globalConfig?.appInstallPriority ?: "1,2,3"
        return priority.split(",")
    }
}
