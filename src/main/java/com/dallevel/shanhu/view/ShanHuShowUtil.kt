/*
 * Decides whether to show a promotional download-ad dialog and then shows it. ifShowShanhuWindow
 * posts the device location, when known, to global/ifShowShanHuWindow, and only a true reply leads
 * to showList. showList asks ADLoader for app-download ads and opens a ShanhuDialog with the first
 * one. The isShowing flag and the shanHuDialog reference are shared with ShanhuDialog, which sets
 * the flag in onCreate and clears both on dismiss.
 */
package com.dallevel.shanhu.view

import android.content.Context
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.config.BaseManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.LocationUtil
import com.tz.sdk.coral.ad.CoralAD
import com.tz.sdk.coral.callback.CoralADListener
import com.tz.sdk.core.ad.ADSource
import com.tz.sdk.core.ad.ADType
import com.tz.sdk.core.loader.ADLoader

object ShanHuShowUtil {

    private var taskType = 103
    private var mLoginKey = "emillics"

    var shanHuDialog: ShanhuDialog? = null
    var isShowing = false

    fun ifShowShanhuWindow(context: Context){
        // Skips the server check while a dialog is already on screen; the flag goes true only once
        // ShanhuDialog.onCreate runs.
        if (isShowing){
            return
        }
        val param: MutableMap<String, Any> = HashMap()
        val location = LocationUtil.getInstance(BaseManager.applicationContext).getLocation()
        // Latitude and longitude are each added only when present, so with no location the request
        // is sent with an empty map.
        if (location != null) {
            val longitude = location["longitude"]
            val latitude = location["latitude"]
            if (latitude != null) param["latitude"] = latitude
            if (longitude != null) param["longitude"] = longitude
        }
        RetrofitRequest.sendPostRequest("global/ifShowShanHuWindow",param, object :
            Subscriber<Boolean>() {
            override fun onResult(result: Boolean?) {
                // A null or false reply shows nothing.
                if (result != null && result) {
                    showList(context)
                }
            }
        })
    }

    fun showList(context: Context){
        val map = mutableMapOf<String, Any>()
        map["task_type"] = taskType
        // With no logged-in user the safe call yields null, and toString turns that into the text
        // "null".
        map["account_id"] = BaseManager.iUser?.userId.toString()
        map["login_key"] = mLoginKey
        // Asks for three rewarded app-download ads and passes the map as extra parameters; only
        // the first loaded ad is displayed.
        ADLoader(context).get(ADType.APP_DOWNLOAD)
            .from(ADSource.CORAL)
            .count(3)
            .reward(true)
            .with(map)
            .load(object : CoralADListener() {
                override fun onAdLoaded(coralAds: MutableList<CoralAD>?) {
                    super.onAdLoaded(coralAds)
                    // A null or empty list leaves no dialog open.
                    if (coralAds.isNullOrEmpty()) {
                        return
                    }
                    shanHuDialog = ShanhuDialog(context, coralAds[0])
                    shanHuDialog?.show()
                }

                override fun onAdClicked(coralAD: CoralAD?): Boolean {
                    val showData = BusyPointForClickVo.createBusyPointForClickVo(
                        BusyPointButtonViewQuery.Zhuan.DIALOG_SHANHU,
                        javaClass
                    )
                    BuryingPointConstantUtils.buttonClick(context, showData)
                    // The click is recorded first, then a dialog still on screen is closed and
                    // released.
                    shanHuDialog?.let {
                        if (it.isShowing){
                            it.dismiss()
                            shanHuDialog = null
                        }
                    }
                    return super.onAdClicked(coralAD)
                }
            })
    }


}
