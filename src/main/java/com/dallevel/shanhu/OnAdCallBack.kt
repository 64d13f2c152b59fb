package com.dallevel.shanhu

import com.dallevel.shanhu.vo._Coral
import com.tz.sdk.core.ad.ADError

/**
 * What ShanHuService hands on to the screen it serves: the coral ads of each load, each ad's
 * download, install and activation, and a failed load.
 */
interface OnAdCallBack {
    fun onAdLoaded(list: java.util.ArrayList<_Coral>)

    fun onAppDownloading(coral: _Coral)

    fun onAppDownloaded(coral: _Coral)

    fun onAppInstalled(coral: _Coral)

    fun onAppActivated(coral: _Coral)

    fun onAdFailed(e: ADError?)
}
