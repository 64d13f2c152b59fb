/*
 * Bridges a Cocos2d-x JavaScript game and the Android host. The game calls these methods, many
 * marked @JvmStatic; they move onto the UI thread to do Android work (task screens, reward videos,
 * banner and interstitial ads, login, tracking, vibration) and report back by evaluating
 * JavaScript function calls on the GL thread. Every method reaches the host through
 * AppActivity.getActivity(), so that activity must exist when they run. Reward-video tasks post
 * task status 1 to the server before the ad loads, then ask the game to refresh its welfare list
 * after the ad closes. The getters give the game its token, environment, encrypted value and a
 * JSON string of device and app parameters.
 */
package com.dranero.xftgx.manager

import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.xftgx.GameApplication
import com.dranero.xftgx.ad.FullScreenAdUtils
import com.dranero.xftgx.ad.InterstitialAdUtils
import com.dranero.xftgx.ad.SimpleRewardVideoAdUtils
import com.dranero.xftgx.ui.task.TimerTaskNewWebActivity
import com.dranero.xftgx.ui.task.vo.HighTaskItemVo
import com.google.gson.Gson
import com.ishumei.smantifraud.SmAntiFraud
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.listener.abs.AbsAdListener
import com.zendera.module_base.listener.abs.OnGetRewardListener
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.net.Constant
import com.zendera.module_base.retrofit.Des
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.device.DeviceUtils
import kotlin.system.exitProcess
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONObject

object CocosManager {
    const val TAG = "CocosManager"

    /**
     * Posted to the GL thread, where every evalString call in this object runs.
     */
    fun onKeyBack() {
        AppActivity.getActivity().runOnGLThread { Cocos2dxJavascriptJavaBridge.evalString("onKeyBack()") }
    }

    @JvmStatic
    fun exitApp() {
        // Finishing the activity alone leaves the process running; exitProcess(0) then ends it, so
        // no code after this call runs.
        AppActivity.getActivity().finish()
        exitProcess(0)
    }

    @JvmStatic
    fun jumpToTask(taskJson: String) {
        // Parsing and dispatch run on the UI thread because every branch starts an activity or an
        // ad load.
        AppActivity.getActivity().runOnUiThread {
            val vo = Gson().fromJson(taskJson, HighTaskItemVo::class.java)
            // A null parse result, which Gson returns for empty input, skips everything, including
            // the log line.
            vo?.run {
                // Type 6 plays a reward video through showVideoTask and type 7 goes through
                // startFlyVideoTask. Any other type opens TimerTaskNewWebActivity with the parsed
                // item and false as the third argument.
                if (type == 6) {
                    showVideoTask(this)
                } else if (type == 7) {
                    startFlyVideoTask(this)
                } else {
                    val intent = TimerTaskNewWebActivity.createIntent(AppActivity.getContext(), vo, false)
                    AppActivity.getActivity().startActivity(intent)
                }
                LogUtils.d(TAG, "jumpToTask-->" + taskJson)
            }
        }
    }

    /**
     * 开始播放飞马激励视频任务
     */
    private fun startFlyVideoTask(vo: HighTaskItemVo) {
        val des = "每日福利-飞马视频"
        // A positive value stops the task before any status is sent; for example, 12 shows a toast
        // asking the user to wait 12 seconds.
        val remainSpace = SimpleRewardVideoAdUtils.playVideoAdRemainSpace()
        if (remainSpace > 0) {
            ToastUtils.showCenterToastShort("不能频繁观看视频，请" + remainSpace + "秒后继续")
            return
        }
        ToastUtils.show("完成任务可获得奖励")
        // The close listener captures this flag, so the refresh below is posted once even if
        // onAdClose fires several times.
        var isAdClose = false
        val map: MutableMap<String, Any> = HashMap()
        map["taskId"] = vo.id
        // Status 1 is sent before the ad loads; unlike showVideoTask, this path never sends status
        // 2.
        map["taskStatus"] = 1
        RetrofitRequest.sendPostRequest("/candy/welfare/upTaskStatus", map, object : Subscriber<Any?>() {
            override fun onResult(result: Any?) {
                ToastUtils.debugShow("开始飞马激励视频任务")
            }
        })
        val id = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_FLY_AD)
        SimpleRewardVideoAdUtils.load(id, des, object : OnGetRewardListener {
            // The reward callback is empty, so the list refresh depends only on the ad listener's
            // close event.
            override fun getReward(adId: String?, isAdClose: Boolean, isRewardVerify: Boolean, isAdError: Boolean) {}
        }, object : AbsAdListener() {
            override fun onAdClose() {
                // refresh the task list once after the ad is closed
                if (!isAdClose) {
                    isAdClose = true
                    // FlyVideoAdCloseTask only calls refreshTask, which moves the work on to the
                    // GL thread itself.
                    AppActivity.getActivity().runOnUiThread(FlyVideoAdCloseTask)
                }
            }
        }, false, false)
    }

    /**
     * 展现激励视频类型任务
     */
    private fun showVideoTask(vo: HighTaskItemVo) {
        // The task id is appended to the ad description; for example, id 15 gives a description
        // ending in "-15".
        val des = "激励视频-每日福利-" + vo.id
        val remainSpace = SimpleRewardVideoAdUtils.playVideoAdRemainSpace()
        if (remainSpace > 0) {
            ToastUtils.showCenterToastShort("不能频繁观看视频，请" + remainSpace + "秒后继续")
            return
        }
        ToastUtils.show("完成任务可获得奖励")
        // Like the fly task's flag: the close is reported once per playback, however often the
        // listener is called after it.
        var isCloseReported = false
        // The completion request reuses this map, so taskId stays the same and only taskStatus
        // changes from 1 to 2.
        val map: MutableMap<String, Any> = HashMap()
        map["taskId"] = vo.id
        map["taskStatus"] = 1
        RetrofitRequest.sendPostRequest("/candy/welfare/upTaskStatus", map, object : Subscriber<Any?>() {
            override fun onResult(result: Any?) {}
        })
        SimpleRewardVideoAdUtils.load(AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD), des,
                object : OnGetRewardListener {
                    override fun getReward(adId: String?, isAdClose: Boolean, isRewardVerify: Boolean, isAdError: Boolean) {
                        // Completion is reported only when the callback says the ad was closed,
                        // and only once. Other reward callbacks change nothing.
                        if (isAdClose && !isCloseReported) {
                            isCloseReported = true
                            AppActivity.getActivity().runOnUiThread {
                                // The map is changed on the UI thread right before the second
                                // post.
                                map["taskStatus"] = 2
                                RetrofitRequest.sendPostRequest("/candy/welfare/upTaskStatus", map, object : Subscriber<Any?>() {
                                    override fun onResult(result: Any?) {
                                        // The game list refreshes only when the subscriber's
                                        // onResult runs for status 2, not as soon as the ad
                                        // closes.
                                        refreshTask()
                                    }
                                })
                            }
                        }
                    }
                })
    }

    /**
     * 显示底部广告
     */
    @JvmStatic
    fun showBottomAd() {
        // Banner changes run on the UI thread because they touch the activity's views.
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().showBottomAd()
        }
    }

    /**
     * 删除底部广告
     */
    @JvmStatic
    fun hideBottomAd() {
        AppActivity.getActivity().runOnUiThread { AppActivity.getActivity().clearBottomAd() }
    }

    /**
     * 任务状态更改
     */
    fun refreshTask() {
        // Asks the game to reload its daily welfare items; it runs after status 2 is acknowledged
        // or after a fly video closes.
        AppActivity.getActivity().runOnGLThread { Cocos2dxJavascriptJavaBridge.evalString("changeDaildWelfareItem()") }
    }

    /**
     * 登陆
     */
    @JvmStatic
    fun loginIn() {
        AppActivity.getActivity().runOnUiThread {
            // The result goes back to the game by evaluating loginSuccess or loginFailed on the GL
            // thread.
            LoginManager.loginByWeChat(AppActivity.getActivity(), object : LoginManager.LoginCallBack {
                override fun loginSuccess(token: String) {
                    LogUtils.d(TAG, "loginSuccess--$token")
                    AppActivity.getActivity().runOnGLThread {
                        LogUtils.d(TAG, token)
                        // The token is quoted and escaped as a JavaScript string argument.
                        Cocos2dxJavascriptJavaBridge.evalString("loginSuccess(${JSONObject.quote(token)})")
                    }
                }

                override fun loginFailed(errorMsg: String?) {
                    AppActivity.getActivity().runOnGLThread {
                        // A null error message is replaced by a default text, so the game always
                        // receives a quoted string.
                        val msg = errorMsg ?: "登录失败请重试"
                        LogUtils.d(TAG, msg)
                        Cocos2dxJavascriptJavaBridge.evalString("loginFailed(${JSONObject.quote(msg)})")
                    }
                }
            })
        }
    }

    /**
     * 点击上报
     */
    @JvmStatic
    fun clickPoint(btnName: String, desc: String) {
        AppActivity.getActivity().runOnUiThread {
            // Both tracking methods use a fixed Cocos constant, put the game's name in itemName
            // and put its description in itemId.
            val vo = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.Home.BTN_COCOS, CocosManager::class.java)
            vo.itemName = btnName
            vo.itemId = desc
            BuryingPointConstantUtils.buttonClick(AppActivity.getActivity(), vo)
        }
    }

    /**
     * 曝光上报
     */
    @JvmStatic
    fun viewShowPoint(showName: String, desc: String) {
        AppActivity.getActivity().runOnUiThread {
            val vo = BuryPointForViewShow.createBusyPointForViewShow(BusyPointButtonViewQuery.Home.VIEW_COCOS, CocosManager::class.java)
            vo.itemName = showName
            vo.itemId = desc
            BuryingPointConstantUtils.viewShow(AppActivity.getActivity(), vo)
        }
    }

    /**
     * 广告关闭
     */
    fun onAdClose() {
        AppActivity.getActivity().runOnGLThread { Cocos2dxJavascriptJavaBridge.evalString("onAdClose()") }
    }

    /**
     * 震动
     */
    @JvmStatic
    fun vibration() {
        AppActivity.getActivity().runOnUiThread { AppActivity.getActivity().vibrate() }
    }

    /**
     * 观看激励视频
     */
    @JvmStatic
    fun showVideoAd(des: String?) {
        AppActivity.getActivity().runOnUiThread {
            val id = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD)
            SimpleRewardVideoAdUtils.load(id, des, object : OnGetRewardListener {
                override fun getReward(adId: String?, isAdClose: Boolean, isRewardVerify: Boolean, isAdError: Boolean) {
                    // Only close events are forwarded; the reward and error flags are ignored
                    // here.
                    if (isAdClose) {
                        LogUtils.d(TAG, "showVideoAd--isAdClose")
                        onAdClose()
                    }
                }
            })
        }
    }

    @JvmStatic
    fun showFullVideoAd(des: String) {
        // The close lambda relays to onAdClose, the same way as showVideoAd.
        AppActivity.getActivity().runOnUiThread { FullScreenAdUtils.showFullScreenAd(des, AppActivity.getActivity()) { onAdClose() } }
    }

    /**
     * 展示插屏广告
     */
    @JvmStatic
    fun showInsertAd(des: String) {
        AppActivity.getActivity().runOnUiThread {
            InterstitialAdUtils.justShowInterstitialAd(AppActivity.getActivity(), des)
        }
    }

    /**
     * 获取用户token
     */
    @JvmStatic
    val token: String
        get() {
            // A missing token becomes an empty string, so the game never receives null.
            val token = UserManager.getToken() ?: ""
            LogUtils.d(TAG, "getToken--$token")
            return token
        }

    /**
     * 获取环境
     */
    @JvmStatic
    val currEnv: String
        get() = "1"

    /**
     * 获取加密后的请求参数
     */
    @JvmStatic
    val encryValue: String
        get() {
            // Calls Des.getEncryValue on every read; nothing is cached here.
            return Des.getEncryValue()
        }

    /**
     * 获取公共参数
     */
    @JvmStatic
    fun getPublicValue(): String {
        // The values go into a HashMap, so key order in the JSON is not fixed; UMDeviceToken falls
        // back to an empty string when it was never stored.
        val map = HashMap<String, Any>()
        map["appChannel"] = AppUtils.getAppChannel()
        map["appVersion"] = DeviceUtils.getCurrentVersionCode(GameApplication.getApplication())
        map["appVersionName"] = DeviceUtils.getCurrentVersionName(GameApplication.getApplication())
        map["appPlatform"] = Constant.APP_PLATFORM_VALUE
        map["phoneImei"] = DeviceUtils.getDeviceUniqueId(GameApplication.getApplication())
        map["phoneId"] = DeviceUtils.getAndroidId(GameApplication.getApplication())
        map["phoneMac"] = DeviceUtils.getMacCommon(GameApplication.getApplication())
        map["appCheatId"] = SmAntiFraud.getDeviceId()
        map["UMDeviceToken"] = MultiChannelSharedUtil.getParam(GameApplication.getApplication(), "UMDeviceToken", "")
        map["appPackage"] = DeviceUtils.getPackageName(GameApplication.getApplication())
        // The game receives the map as a single JSON object string.
        return Gson().toJson(map)
    }
}
