package com.dallevel.shanhu.vo

import com.tz.sdk.coral.ad.CoralAD

/**
 * A coral ad with the state of its app, one row of the task list. isBinded records that the row's
 * ad container already has the ad; packageName is the ad's app package.
 */
data class _Coral(val coralAd: CoralAD, var state: CoralState?) {
    var isBinded = false
    val packageName: String? = coralAd.packageName
}
