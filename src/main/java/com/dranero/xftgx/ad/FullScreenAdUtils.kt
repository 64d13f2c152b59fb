/*
 * Loads and plays one full-screen video ad for the placement configured under
 * AppAdService.GY_FULL_AD, logging each stage as a view-show event. showFullScreenAd registers the
 * listener before calling loadAd, so results come back through its callbacks. A successful load
 * immediately shows the ad in the given activity. Every event carries the caller's describe text
 * as itemId and the callback name as itemName, and only onAdClose runs the caller's callback.
 */
package com.dranero.xftgx.ad

import android.app.Activity
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dranero.sspsdk.ads.SdkFullScreenVideo
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService

object FullScreenAdUtils {

    fun showFullScreenAd(describe:String,activity: Activity,onAdCloseCallback:()->Unit){
        val adPlaceId = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_FULL_AD)
        val fullScreenVideo = SdkFullScreenVideo(activity, adPlaceId, null)
        fullScreenVideo.setAdListener(object : AdListener {
            override fun onDataLoadSuccess(objectList: MutableList<out AdNativeInfoBean>?) {
                // The loaded list itself is not read; showAd plays whatever the SDK loaded.
                fullScreenVideo.showAd(activity)
                val data = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdLoad, activity.javaClass
                )
                data.itemId = describe
                data.itemName = "onDataLoadSuccess"
                BuryingPointConstantUtils.viewShow(activity, data)
            }
            // A failed load logs the SDK code and message; for example, code 40 with msg "no fill"
            // gives itemName "onDataLoadAdFailed-->40-no fill". onAdCloseCallback is not invoked
            // in this case.
            override fun onDataLoadAdFailed(code: Int, msg: String?) {
                val data = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdError, activity.javaClass
                )
                data.itemId = describe
                data.itemName = "onDataLoadAdFailed-->$code-$msg"
                BuryingPointConstantUtils.viewShow(activity, data)
            }
            override fun onAdViewShow() {
                val data = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdViewShow, activity.javaClass
                )
                data.itemId = describe
                data.itemName = "onAdViewShow"
                BuryingPointConstantUtils.viewShow(activity, data)
            }
            override fun onAdViewClick() {
                val data = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdViewClick, activity.javaClass
                )
                data.itemId = describe
                data.itemName = "onAdViewClick"
                BuryingPointConstantUtils.viewShow(activity, data)
            }
            override fun onAdClose() {
                val data = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdClose, activity.javaClass
                )
                data.itemId = describe
                data.itemName = "onAdClose"
                BuryingPointConstantUtils.viewShow(activity, data)
                // The caller's callback runs only after the close event is logged.
                onAdCloseCallback.invoke()
            }
        })
        fullScreenVideo.loadAd()
    }

}
