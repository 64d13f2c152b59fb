/*
 * Resolves ad-slot keys to ad place ids, keeping the mapping in memory and as a JSON file on the
 * app's external storage, and refreshing it from the server's ad data list. A lookup on an empty
 * map first loads the file, then requests the server. A missing id is logged as a click event and
 * also triggers a request. A server result replaces the map, rewrites the file and seeds the
 * reward-video list with the video ad id. isLoading keeps requests from overlapping, and initSdk
 * configures the ad SDK separately.
 */
package com.zendera.module_base.manager.ad

import android.content.Context

import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.adcommon.utils.SdcardUtil
import com.dranero.sspsdk.sdk.SdkManager
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.config.BaseManager
import com.zendera.module_base.config.SdkAccount
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.FileUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.RewardVideoAdListManager
import com.zendera.module_base.utils.StringUtils
import com.zendera.module_base.utils.device.DeviceUtils

import java.util.HashMap

import kotlin.LazyThreadSafetyMode

class AppAdManger private constructor() {
    private val TAG = "AppAdManger"
    /**
     * Keys are adName values and values are adId values; it is replaced as a whole on each
     * successful load, never merged.
     */
    private var adPlaceMap: HashMap<String, String?> = HashMap()
    /**
     * Set while a server request is pending and cleared in both the result and the failure
     * callback.
     */
    private var isLoading = false

    /**
     * Returns "" when the key is absent or maps to null, so callers never get null. The value
     * returned is the one read before any refresh is requested.
     */
    fun getAdPlaceId(adKey: String): String {
        if (adPlaceMap.isEmpty()) {
            loadAdPlaceIdConfig()
        }
        LogUtils.w(TAG, "admap:$adPlaceMap")
        var adPlaceId = adPlaceMap[adKey]
        if (adPlaceId == null) {
            adPlaceId = ""
        }
        if (StringUtils.isEmpty(adPlaceId)) {
            val busyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo()
            busyPointForClickVo.buttonId = "btn_request_ad_list"
            busyPointForClickVo.buttonDisplayName = "请求广告位列表"
            busyPointForClickVo.eventPage = "GameMainPage"
            busyPointForClickVo.itemId = "广告位：$adKey" + "为空"
            busyPointForClickVo.itemName = adPlaceMap.toString()
            BuryingPointConstantUtils.buttonClick(BaseManager.applicationContext, busyPointForClickVo)
            try {
                // Dropping the key leaves a map that is empty if it held only this entry, so the
                // next lookup reloads from the file before asking the server again.
                adPlaceMap.remove(adKey)
                getConfigFromNet()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return adPlaceId
    }
    fun loadAdPlaceIdConfig() {
        if (adPlaceMap.isEmpty()) {
            val adConfigVos = configFromLocal
            if (adConfigVos != null && !adConfigVos.isEmpty()) {
                // With duplicate adName entries, associate keeps the last one. For example,
                // [{video_ad,"11"},{video_ad,"22"}] maps video_ad to "22". The file's data is used
                // at once, while the server request still runs to refresh it.
                adPlaceMap = adConfigVos.associate { it.adName to it.adId } as HashMap<String, String?>
                getConfigFromNet()
            } else {
                getConfigFromNet()
            }
        }
    }
    private val configFromLocal:List<AdConfigVo>?
        get() {
            val json = FileUtils.readFileToString(SdcardUtil.getAppExternalPath(BaseManager.applicationContext) + "/" +
                AD_CONFIG_FILE)
            return if (json != null) {
                StringUtils.stringToList(json, AdConfigVo::class.java)
            } else {
                null
            }
        }
    private fun getConfigFromNet() {
            LogUtils.d(TAG, "====getConfigFromNet() adPlaceMap:$adPlaceMap")
            // A second call while a request is pending returns without sending anything.
            if (isLoading) return
            isLoading = true
            RetrofitRequest.sendPostRequest("/setting/getAdDataList", null, object : Subscriber<List<AdConfigVo>>() {
                override fun onResult(adConfigVos: List<AdConfigVo>?) {
                    isLoading = false
                    LogUtils.i(TAG, "广告配置返回结果~~" + adConfigVos?.toString())
                    // A null or empty response leaves both the map and the file unchanged.
                    if (adConfigVos != null && !adConfigVos.isEmpty()) {
                        println(adConfigVos)
                        adPlaceMap = adConfigVos.associate { it.adName to it.adId } as HashMap<String, String?>
                        LogUtils.i(TAG, "广告配置返回结果~~~转化为map:$adPlaceMap")
                        FileUtils.writeStringToFile(SdcardUtil.getAppExternalPath(BaseManager.applicationContext) + "/" +
                            AD_CONFIG_FILE,
                            StringUtils.objectToJsonString(adConfigVos))
                        val instance = RewardVideoAdListManager.getInstance()
                        // Seeds the video list only when it has no places yet, so a later refresh
                        // does not add the id a second time.
                        if (instance.isAdPlaceEmpty) {
                            val gyVideoId = adPlaceMap[AppAdService.GY_VIDEO_AD]
                            if (!StringUtils.isEmpty(gyVideoId)) {
                                RewardVideoAdListManager.getInstance()
                                    .addAdPlace(gyVideoId)
                                RewardVideoAdListManager.getInstance()
                                    .startLoadAd()
                            }
                        }
                    }
                }

                // On failure the old map stays in place, and a later empty lookup can request
                // again.
                override fun onAfterFailure(code: Int, message: String?) {
                    isLoading = false
                }
            })
        }

    /**
     * Any exception during setup is printed and swallowed, so the SDK may be left partly
     * configured.
     */
    fun initSdk(context: Context) {
        try {
            DeviceUtils.init(context)
            val debugApi = BaseManager.isDebug
            if (AppUtils.isApkInDebug(context)) {
                val msspServerSwitch = CommonSharedUtils.getBoolean(context, "msspServerSwitch", false)
                SdkManager.getInstance().setDebugApi(msspServerSwitch)
            }
            SdkManager.getInstance().setIsOpenLog(true) //是否打印log
            SdkManager.getInstance().setDebugApi(debugApi)
            // The channel is looked up only when the current user has a register channel;
            // otherwise null is passed to the SDK.
            var channel: String? = null
            if (BaseManager.iUser?.registerChannel != null) {
                channel = AppUtils.getAppChannel()
            }
            val activityMap = HashMap<String, String>()
            activityMap["tt"] = SdkAccount.MSSP_TT_APP_ID
            SdkManager.getInstance().initSdkInfo(context, SdkAccount.MSSP_KEY, SdkAccount.MSSP_APP_ID, channel, activityMap)
            SdkManager.getInstance().initTTadSdk()
            if (BaseManager.iUser != null) {
                SdkManager.getInstance().saveUserAge(BaseManager.iUser?.userBirthday)
                SdkManager.getInstance().saveUserGender(BaseManager.iUser?.userSex)
                SdkManager.getInstance().saveUserId(BaseManager.iUser?.userId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * A synchronized lazy holder, so the first getInstance call from any thread creates the
         * single instance.
         */
        private val holder: AppAdManger by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AppAdManger() }
        fun getInstance(): AppAdManger = holder
        private var AD_CONFIG_FILE = "ad_config_file.txt"
    }
}
