/*
 * Wires the event-bus subscriptions for an AppActivity and holds the task helpers those handlers
 * call. registerBus clears both task flags, then subscribes LoginExpiredHandler to Int events and
 * a BusEventHandler to BusEvent events. The two AtomicBoolean flags start true, so their
 * video-task events are ignored until registerBus has run. BusEventHandler sets a flag before
 * starting its task, and the fly-video timer clears its own flag when it finishes.
 */
package org.cocos2dx

import android.os.CountDownTimer
import androidx.fragment.app.FragmentActivity
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dranero.sspsdk.ads.SdkRewardVideoAd
import com.dranero.xftgx.ad.SimpleRewardVideoAdUtils
import com.dranero.xftgx.ui.task.vo.HighTaskItemVo
import com.zendera.module_base.config.BusEvent
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.RewardVideoAdListManager
import com.zendera.module_base.utils.StringUtils
import com.zendera.module_base.utils.ToastUtils
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.cocos2dx.javascript.AppActivity

object BusRegister {

    private var sdkRewardVideoAd: SdkRewardVideoAd? = null

    /**
     * True while a task_video task holds the guard in BusEventHandler. Only a false value lets a
     * new one start.
     */
    @JvmStatic
    internal var isVideoTasking = AtomicBoolean(true)

    /**
     * The fly-video counterpart of isVideoTasking. startFlyVideoTask's timer resets it to false.
     */
    @JvmStatic
    internal var isFlyVideoTasking = AtomicBoolean(true)

    fun registerBus(activity: AppActivity) {
        // Cleared before subscribing, so the first task events after registration can pass the
        // compareAndSet guards.
        isVideoTasking.set(false)
        isFlyVideoTasking.set(false)
        // registerInBus ties each subscription to the activity instead of leaving it global.
        Bus.observe<Int>()
                .subscribe(LoginExpiredHandler)
                .registerInBus(activity)
        Bus.observe<BusEvent>()
                .subscribe(BusEventHandler(activity))
                .registerInBus(activity)
    }

    private fun sendVideoTask(reason: String?) {
        var type = 3
        when (reason) {
            "红包翻倍" -> {
                type = 2
            }
            "过关幸运红包" -> {
                type = 1
            }
            else -> {

            }
        }
        val map = HashMap<String, Any>()
        map["type"] = type
        com.zendera.module_base.retrofit.RetrofitRequest.sendPostRequest("/video/task/add", map, object : com.zendera.module_base.retrofit.Subscriber<Any>() {
            override fun onResult(result: Any?) {
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                ToastUtils.show(msg)
            }
        })
    }

    internal fun startVideoTask(activity: FragmentActivity, value: Int) {
    }

    internal fun watchTaskVideo(activity: FragmentActivity, reason: String) {
        val adToken = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD)
        val rewardVideoAdListManager = RewardVideoAdListManager.getInstance()
        // The ad place is added and preloading starts only when the list manager holds no place
        // yet and the GY_VIDEO_AD place id is non-empty, so repeated calls do not add it twice.
        if (rewardVideoAdListManager.isAdPlaceEmpty && !StringUtils.isEmpty(adToken)) {
            RewardVideoAdListManager.getInstance().addAdPlace(adToken)
            RewardVideoAdListManager.getInstance().startLoadAd(activity)
        }
        // Runs on every call, even when the place id is empty. The reason is passed through, and a
        // listener that ignores the outcome is used.
        SimpleRewardVideoAdUtils.load(adToken, reason, EmptyRewardListener)
    }

    internal fun getFlyClickedAward(activity: FragmentActivity, extra: String) {
        // Posts with a null parameter map and does nothing with a successful result.
        RetrofitRequest.sendPostRequest("/system/config/receive/award", null, object : Subscriber<Any?>() {
            override fun onResult(result: Any?) {

            }
        })
    }

    internal fun startFlyVideoTask(activity: FragmentActivity, extra: HighTaskItemVo) {
        // The timer runs for 15 seconds in one-second ticks. Only onFinish acts, releasing the fly
        // flag so the next task_fly_video event can start a new task.
        object : CountDownTimer(15 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                isFlyVideoTasking.set(false)
            }
        }.start()
    }

    private fun ifShowInsertAd() {
    }


    private fun reportTaskStatus(taskId: String?) {
        if (taskId == null) {
            return
        }
        val args = HashMap<String, Any>()
        args["taskStatus"] = 1
        args["taskId"] = taskId
        com.zendera.module_base.retrofit.RetrofitRequest.sendPostRequest("/candy/welfare/upTaskStatus", args, object : com.zendera.module_base.retrofit.Subscriber<Any?>() {
            override fun onResult(result: Any?) {

            }
        })
    }
}
