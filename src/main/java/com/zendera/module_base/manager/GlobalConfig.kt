package com.zendera.module_base.manager

import com.zendera.module_base.manager.ad.CtrConfig

/**
 * obj of GET global/globalConfig.
 */
class GlobalConfig {
    /** Seconds to wait before the next rewarded video. */
    var videoInterValTime: Int = 0

    /** Every how many operations an interstitial shows. */
    var adTimes: Int = 0

    /** Seconds in background after which a splash ad shows on return; 0 = never. */
    var appBackgroundSeconds: Int = 0

    var elevenShowTimes: Int = 0

    var gyVideoCtrInfo: CtrConfig? = null

    /** Install order of the channels, comma separated, e.g. "1,2,3". */
    var appInstallPriority: String? = null
}
