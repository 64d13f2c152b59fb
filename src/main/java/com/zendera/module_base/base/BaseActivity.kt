/*
 * Base for every screen that reports page analytics, handles a loading dialog and applies slide
 * transitions. onCreate records the page that was visible before this one. Each onResume starts a
 * new session id and timer and sends a page-open event. The matching onPause sends a page-close
 * event with the elapsed milliseconds. The status bar helper is created in setContentView(Int), so
 * initTitleBar only has an effect when it runs after that call.
 */
package com.zendera.module_base.base

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.zendera.module_base.R
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.config.BaseManager
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.view.dialog.ShowProgressDialog
import com.zendera.module_base.view.dialog.loading.CustomProgressDialog
import java.util.UUID

abstract class BaseActivity : AppCompatActivity(){
    protected var TAG = javaClass.simpleName
    /**
     * Cleared by startActivityNoAnimo and never set back to true here, so after one such launch
     * finish() skips its slide-out transition for the rest of this activity's life.
     */
    private var needAnimo = true
    /**
     * Holds the last dialog created by showLoadDialog. dismissLoadDialog passes it on even when it
     * is null.
     */
    private var progressDialog: CustomProgressDialog? = null
    /**
     * Regenerated on every onResume so that each pageOpen/pageClose pair shares one id.
     */
    private var sessionId: String? = null
    private var showTimeStart: Long = 0
    private var showTime: String? = null
    /**
     * Set from the activity that AppPageManager reports as top visible while onCreate runs. It
     * stays null when there is none and is sent as the previous page in pageOpen.
     */
    private var beforePageName: String? = null
    /**
     * True only between onResume and onPause. showLoadDialog checks it before showing anything.
     */
    var isResume = false
    /**
     * Assigned only by the setContentView(Int) override. It stays null if a subclass uses another
     * setContentView overload.
     */
    var immersionBar:ImmersionBar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BaseManager.isDebug) {
            // Runs only in debug builds because it queries ActivityManager on every creation.
            LogUtils.d("runningActivityName", runningActivityName)
        }
        val activity = AppPageManager.getInstance().topVisibleActivity
        if (activity != null) {
            beforePageName = activity.localClassName
        }
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        // Created after the layout is inflated. initTitleBar relies on this being non-null.
        immersionBar = ImmersionBar.with(this)
    }

    fun hideBottomBar(){
        val params = window.attributes
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        window.attributes = params
    }

    protected abstract fun initListener()

    /**
     * Does nothing until setContentView(Int) has run. After that it switches to dark status bar
     * text and full screen on the stored bar.
     */
    protected open fun initTitleBar() {
        if (immersionBar==null){
            return
        }
        immersionBar?.statusBarDarkFont(true)
        immersionBar?.fullScreen(true)
        immersionBar?.init()
    }
    protected abstract fun loadData()

    protected fun getPageExtraId(): String {
        return ""
    }

    protected fun getPageExtraValue(): String {
        return ""
    }


    open fun initNormalTitleBar() {
        // Uses the existing bar if present, without storing a newly created one
        val bar = immersionBar ?: ImmersionBar.with(this)
        // Applies one colour to both the status and navigation bars. It enables dark-icon
        // switching with 0.2f passed for each bar, then fits content to system windows.
        bar.statusBarColor(R.color.person_status_bar_color2)
                .navigationBarColor(R.color.person_status_bar_color2)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .autoDarkModeEnable(true)
                .autoStatusBarDarkModeEnable(true,0.2f)
                .autoNavigationBarDarkModeEnable(true,0.2f)
                .fitsSystemWindows(true)
                .init()
    }

    private val runningActivityName: String
        get() {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Falls back to an empty string when the first task has no top activity.
            return activityManager.getRunningTasks(1)[0].topActivity?.className
                    ?: ""
        }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Example: resume at 10000 ms and pause at 13500 ms gives showTime "3500", reported under
        // this one session id.
        sessionId = UUID.randomUUID().toString()
        showTimeStart = System.currentTimeMillis()
        BuryingPointConstantUtils.pageOpen(
                this,
                localClassName,
                beforePageName,
                sessionId,
                getPageExtraId(),
                getPageExtraValue()
        )
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        // Dialogs are only shown while resumed, so any open dialog is closed as the page stops
        // being in front.
        dismissLoadDialog()
        // The difference in milliseconds is sent as a string, e.g. 13500 - 10000 becomes "3500".
        showTime = "" + (System.currentTimeMillis() - showTimeStart)
        BuryingPointConstantUtils.pageClose(
                this,
                localClassName,
                sessionId,
                showTime,
                getPageExtraId(),
                getPageExtraValue()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoadDialog()
    }

    /***
     * 显示进度条
     * @param msg
     * @param isCancleAble
     */
    fun showLoadDialog(msg: String?, isCancleAble: Boolean) {
        try {
            // When paused, the call is ignored and progressDialog keeps whatever it held before.
            if (isResume) {
                progressDialog = ShowProgressDialog.showProgressDialog(this, msg, isCancleAble)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
    }

    /***
     * 隐藏进度条
     */
    fun dismissLoadDialog() {
        try {
            // Closes only the dialog stored last. Any exception is printed rather than thrown.
            ShowProgressDialog.dismissProgressDialog(progressDialog)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // Runs right after launch so the new screen slides in from the left.
        // startActivityForResult below does the same.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * Launches with no transition and also turns off this activity's own slide-out on finish.
     */
    fun startActivityNoAnimo(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(0, 0)
        needAnimo = false
    }

    override fun finish() {
        super.finish()

        // Plays the right-slide exit unless startActivityNoAnimo was used earlier.
        if (needAnimo) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
        }
    }


    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

}
