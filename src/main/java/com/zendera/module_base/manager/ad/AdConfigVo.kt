package com.zendera.module_base.manager.ad

/**
 * One ad place of /setting/getAdDataList (and of the cached ad_config_file.txt): the place name
 * (an AppAdService value) and the SSP ad place id.
 */
data class AdConfigVo(
    var adName: String = "",
    var adId: String = ""
)
