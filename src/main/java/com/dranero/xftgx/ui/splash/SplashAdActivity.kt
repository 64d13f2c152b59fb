package com.dranero.xftgx.ui.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.dranero.sspsdk.ads.SdkSplashAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.dranero.xftgx.R
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.utils.LogUtils

/**
 * The splash ad shown when the app comes back after longer than the configured background time
 * (GameApplication.notifyForeground starts it on top of the screen the user left). It loads the
 * launcher's splash place into the launcher's layout and finishes when the ad closes or fails, or
 * after the same 8 s fallback as the launcher when no ad answers, so the user is back where they
 * were; unlike the launcher it opens no game screen.
 */
class SplashAdActivity : AppCompatActivity() {
    private val TAG = "SplashAdActivity"
    private val handler = Handler(Looper.getMainLooper())
    private var splashAd: SdkSplashAd? = null
    private var isAdResponse = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val adPlace = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_SPLASH_AD)
        splashAd = SdkSplashAd(this, adPlace, findViewById<LinearLayout>(R.id.vg_act_splash_container))
        splashAd?.setAdListener(object : AdListener {
            override fun onDataLoadSuccess(datas: MutableList<out AdNativeInfoBean>?) {
                isAdResponse = true
            }

            override fun onDataLoadAdFailed(code: Int, message: String?) {
                LogUtils.d(TAG, "onDataLoadAdFailed s:$message")
                finish()
            }

            override fun onAdViewShow() {
                isAdResponse = true
            }

            override fun onAdViewClick() {
            }

            override fun onAdClose() {
                finish()
            }
        })
        splashAd?.loadAd()
        handler.postDelayed({ if (!isAdResponse) finish() }, 8000)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        splashAd?.destroyAd()
        splashAd = null
    }
}
