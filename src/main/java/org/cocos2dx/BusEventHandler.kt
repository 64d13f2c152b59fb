/*
 * Routes each BusEvent by its action string to BusRegister. Actions with no body are accepted and
 * ignored. The two video-task actions first check the ad cooldown, then a per-task AtomicBoolean,
 * before starting a task.
 */
package org.cocos2dx

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.dranero.xftgx.ad.SimpleRewardVideoAdUtils
import com.dranero.xftgx.ui.task.vo.HighTaskItemVo
import com.zendera.module_base.config.BusEvent
import com.zendera.module_base.utils.ToastUtils
import org.cocos2dx.javascript.AppActivity
import rx.functions.Action1

internal class BusEventHandler(private val activity: AppActivity) : Action1<BusEvent> {
    /**
     * An action that matches no branch falls through with no effect, because the when has no else
     * branch.
     */
    override fun call(event: BusEvent) {
        when (event.action) {
            "action://video_failed",
            "action://video_success" -> {
            }
            "action://xiaoshuo" -> {

            }
            "action://look_video" -> {
                BusRegister.watchTaskVideo(activity, event.extra)
            }
            "action://wx_zhuanfa" -> {
            }
            "action://task_video" -> {
                val remainSpace = SimpleRewardVideoAdUtils.playVideoAdRemainSpace()
                // A positive remainSpace means the video cooldown has not ended, so the toast asks
                // the user to wait that many seconds and no task starts.
                if (remainSpace>0){
                    ToastUtils.showCenterToastShort("不能频繁观看视频，请" + remainSpace + "秒后继续")
                } else {
                    // Only the event that flips the flag from false to true starts a task. Further
                    // task_video events are dropped while the flag stays true.
                    if (BusRegister.isVideoTasking.compareAndSet(false, true)) {
                        // extra must be decimal integer text, or parseInt throws
                        // NumberFormatException.
                        BusRegister.startVideoTask(activity, Integer.parseInt(event.extra.toString()))
                    }
                }
            }
            "action://task_fly_video" -> {
                val remainSpace = SimpleRewardVideoAdUtils.playVideoAdRemainSpace()
                if (remainSpace>0){
                    ToastUtils.showCenterToastShort("不能频繁观看视频，请" + remainSpace + "秒后继续")
                } else {
                    // This is the same guard as task_video but uses the separate fly flag, which
                    // startFlyVideoTask clears after its 15-second timer.
                    if (BusRegister.isFlyVideoTasking.compareAndSet(false, true)) {
                        // extra is the task as JSON.
                        BusRegister.startFlyVideoTask(activity, Gson().fromJson(event.extra, HighTaskItemVo::class.java))
                    }
                }
            }
            "action://fly_guide_clicked" -> {
                BusRegister.getFlyClickedAward(activity, event.extra)
            }
        }
    }

}
