package com.dranero.xftgx.ui.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.dranero.xftgx.manager.CocosManager
import com.dranero.xftgx.ui.task.vo.HighTaskItemVo
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.ui.web.CommonWebViewActivity

/**
 * The page of a timed web task (a HighTaskItemVo of a type other than 6 and 7), on the app's web
 * page: it shows the task's url under its title, marks the task started (status 1) and, once the
 * page has been on screen for the task's time in all, marks it done (status 2) on the H5 timed-task
 * status path and refreshes the game's task list, as the video task does when its video closes.
 * Time spent away from the page does not count. With isFinished the page is only shown.
 */
class TimerTaskNewWebActivity : CommonWebViewActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private var task: HighTaskItemVo? = null
    private var remainingMs = 0L
    private var resumedAt = 0L
    private var timing = false
    private val done = Runnable { reportStatus(2) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!intent.getBooleanExtra(KEY_FINISHED, false)) {
            task = intent.getSerializableExtra(KEY_TASK) as HighTaskItemVo?
            task?.let {
                remainingMs = it.time * 1000L
                reportStatus(1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (task != null && remainingMs > 0) {
            resumedAt = SystemClock.uptimeMillis()
            timing = true
            handler.postDelayed(done, remainingMs)
        }
    }

    override fun onPause() {
        super.onPause()
        if (timing) {
            timing = false
            handler.removeCallbacks(done)
            remainingMs -= SystemClock.uptimeMillis() - resumedAt
        }
    }

    private fun reportStatus(status: Int) {
        val vo = task ?: return
        if (status == 2) {
            remainingMs = 0
            timing = false
        }
        val map: MutableMap<String, Any> = HashMap()
        map["taskId"] = vo.id
        map["taskStatus"] = status
        RetrofitRequest.sendPostRequest(ApiService.reportH5TimerTaskStatus, map, object : Subscriber<Any?>() {
            override fun onResult(result: Any?) {
                if (status == 2) CocosManager.refreshTask()
            }
        })
    }

    companion object {
        private const val KEY_TASK = "task"
        private const val KEY_FINISHED = "isFinished"

        /** The task's page: url and title go to the web page, the task to the timer. */
        fun createIntent(context: Context, vo: HighTaskItemVo, isFinished: Boolean): Intent {
            val intent = Intent(context, TimerTaskNewWebActivity::class.java)
            intent.putExtra("url", vo.url)
            intent.putExtra("title", vo.title)
            intent.putExtra(KEY_TASK, vo)
            intent.putExtra(KEY_FINISHED, isFinished)
            return intent
        }
    }
}
