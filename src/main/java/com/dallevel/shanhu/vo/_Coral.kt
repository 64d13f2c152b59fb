package com.dallevel.shanhu.vo

import com.tz.sdk.coral.ad.CoralAD

/**
 * A coral ad with the state of its app, one row of the task list; packageName is the ad's app
 * package.
 */
data class _Coral(val coralAd: CoralAD, var state: CoralState?) {
    val packageName: String? = coralAd.packageName
}
