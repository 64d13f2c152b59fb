/*
 * Runs the launch screen. It first asks for runtime permissions and continues into init() whatever
 * the answer. On the very first launch it runs a cheat check and goes straight to AppActivity. On
 * later launches it loads a splash ad and starts an 8-second fallback timer. The ad listener and
 * the timer meet in MyHandler (message 1 = ad closed or failed, message 3 = timeout) through the
 * shared flags isAdResponse and isSplashFinish, and goMainPage does the navigation. When a user is
 * logged in, onResume and onStop also report page-open and page-close events with a session id and
 * the time shown.
 */
package com.dranero.xftgx.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.dranero.sspsdk.ads.SdkSplashAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.dranero.xftgx.GameApplication
import com.dranero.xftgx.R
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.cheat.AppCheatManager
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ToastUtils
import com.yanzhenjie.permission.AndPermission
import java.lang.ref.WeakReference
import java.util.UUID
import org.cocos2dx.javascript.AppActivity

class SplashActivity : AppCompatActivity() {
    private val TAG = "SplashActivity"
    /**
     * Holds the activity only weakly, so a delayed message cannot keep a finished splash alive.
     */
    private var mHandler: MyHandler? = null
    private var splashAd: SdkSplashAd? = null
    private var isSplashFinish = false
    private var isFirstOpen = false
    /**
     * Set by any ad load, show or failure callback; once true, the 8-second timeout no longer
     * leaves the page.
     */
    private var isAdResponse = false

    private val IS_FIRST_OPEN = "is_first_open"
    private var adPlace = ""

    /**
     * Timeout path: it navigates only if the ad never answered, so an ad that is already showing
     * is not cut off.
     */
    private fun handWhat3() {
        if (!isAdResponse) {
            goMainPage()
        }
    }

    /**
     * Message 1 comes from ad close or load failure, and splashFinish checks isSplashFinish before
     * navigating.
     */
    private fun handWhat1() {
        splashFinish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mHandler = MyHandler(this)
        initPermission()
        GameApplication.getApplication().listenForScreenTurningOff()
    }

    private fun initPermission() {
        val permissions =
            arrayOf(
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        // Both the granted and the denied branch call init, so startup never stops on permissions.
        AndPermission.with(this).runtime().permission(permissions).onGranted {
            init()
        }.onDenied {
            init()
        }.start()
    }

    private fun init() {
        AppConfigManager.getAppConfig()
        UserManager.appOpenPoint()
        // Defaults to true, so the first launch reads true; the flag is written false right away,
        // so later launches take the ad path.
        isFirstOpen =
            CommonSharedUtils.getBoolean(applicationContext, IS_FIRST_OPEN, true)
        if (isFirstOpen) {
            CommonSharedUtils.putBoolean(applicationContext, IS_FIRST_OPEN, false)
            firstJump()
        } else {
            loadAdData()
            // After 8000 ms, message 3 reaches handWhat3, which leaves the page if no ad callback
            // has arrived by then.
            mHandler?.postDelayed({ mHandler?.sendEmptyMessage(3) }, 8000)
        }
    }


    private var showTimeStart: Long = 0

    protected var sessionId: String? = null

    protected var showTime: String? = null

    override fun onStop() {
        super.onStop()
        // Time in ms from the last onResume, e.g. a resume at 1000 and a stop at 4500 give "3500".
        showTime = (System.currentTimeMillis() - showTimeStart).toString() + ""
        LogUtils.d(TAG,"======开屏显示时间="+showTime )
        // Reported only for a logged-in user, and it reuses the sessionId created in the matching
        // onResume.
        if(UserManager.getUserInfo()!=null)
                BuryingPointConstantUtils.pageClose(this,
                getPageName(),
                sessionId,
                showTime,
                "",
                "")
    }

    override fun onResume() {
        super.onResume()
        if(UserManager.getUserInfo()!=null) {
            // Each resume starts a new session id, so every visible period is reported separately.
            sessionId = UUID.randomUUID().toString()
            BuryingPointConstantUtils.pageOpen(this,
                getPageName(),
                "",
                sessionId,
                "",
                "")
        }
        showTimeStart = System.currentTimeMillis()
    }

    protected fun getPageName():String {
        return this.javaClass.simpleName
    }

    private fun firstJump() {
        // A device flagged as cheating gets the toast "该设备有作弊嫌疑，请联系客服" (suspected cheating,
        // contact support) and the app exits. Otherwise pending messages are cleared before
        // AppActivity starts.
        AppCheatManager.getInstance().isCheatDevice { isCheat ->
            if (isCheat) {
                ToastUtils.show("该设备有作弊嫌疑，请联系客服")
                AppPageManager.getInstance().AppExit(applicationContext, false)
            } else {
                mHandler?.removeCallbacksAndMessages(null)
                LogUtils.d(TAG,"======================firstJump()==================================")
                startActivity(Intent(this, AppActivity::class.java))
                finish()
            }
        }
    }


    /*
     * 启动页广告
     * */
    private fun loadAdData() {
        adPlace = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_SPLASH_AD)
        LogUtils.d(TAG, "loadAdData>>>>>>$adPlace")
        splashAd = SdkSplashAd(
            WeakReference(this).get(),
            adPlace,
            findViewById<LinearLayout>(R.id.vg_act_splash_container)
        )
        splashAd?.setAdListener(object : AdListener {
            override fun onAdViewClick() {
            }

            override fun onDataLoadSuccess(datas: MutableList<out AdNativeInfoBean>?) {
                LogUtils.i("adSuccess", "onDataLoadSuccess")
                // A load success only marks a response; navigation waits for onAdClose or a
                // failure.
                isAdResponse = true
            }

            override fun onDataLoadAdFailed(code: Int, message: String) {
                LogUtils.d(TAG, "onDataLoadAdFailed s:$message")
                // Both flags are set before message 1, so splashFinish proceeds and the timeout
                // path will not navigate again.
                isSplashFinish = true
                isAdResponse = true
                mHandler?.sendEmptyMessage(1)
            }

            override fun onAdViewShow() {
                LogUtils.d(TAG, "onAdViewShow")
                isAdResponse = true
            }

            override fun onAdClose() {
                LogUtils.d(TAG, "onAdClose")
                // Closing the ad allows splashFinish to navigate when message 1 arrives.
                isSplashFinish = true
                mHandler?.sendEmptyMessage(1)
            }
        })
        splashAd?.loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad when the activity dies and clears the reference.
        splashAd?.destroyAd()
        splashAd = null
    }

    /**
     * Navigates only once the ad has closed or failed, because only those callbacks set
     * isSplashFinish.
     */
    @Synchronized
    private fun splashFinish() {
        if (isSplashFinish) {
            goMainPage()
        }
    }

    @Synchronized
    private fun goMainPage() {
        mHandler?.removeCallbacksAndMessages(null)
        AppCheatManager.getInstance().isCheatDevice { isCheat ->
            if (!isCheat) {
                startActivity(Intent(this, AppActivity::class.java))
            }
            finish()
            isSplashFinish = false
        }
    }

    /**
     * MyHandler
     */
    class MyHandler : Handler {
        var tWeakReference: WeakReference<SplashActivity>

        constructor(activity: SplashActivity) {
            tWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = tWeakReference.get()
            if (null != activity) {
                // Only messages 1 and 3 are handled; any other what value, or a message that
                // arrives after the activity is collected, is ignored.
                when (msg.what) {
                    1 -> {
                        activity.handWhat1()
                    }
                    3 -> {
                        activity.handWhat3()
                    }
                }
            }
        }
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // Adds a fade-in/fade-out transition to every activity start that goes through this
        // method.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }


    override fun onBackPressed() {
        // Back is ignored on the splash screen
    }
}
