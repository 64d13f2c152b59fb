/*
 * A singleton that starts and binds ShanHuService, keeps the bound instance in shService, and
 * hands the service the activity's callback once it connects. startService stores the callback
 * right after requesting the bind, and the connection is reported later on the main thread. The
 * callback is therefore already set when onServiceConnected uses it to fetch the first list. It
 * also starts the ad engine with an empty state listener and checks whether an app can be opened.
 */
package com.dallevel.shanhu

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.tz.sdk.core.engine.ADEngine
import com.tz.sdk.core.engine.ADEngineConfig
import com.tz.sdk.core.engine.IADEngineState

object ShanHuUtils : ServiceConnection {
    const val KEY_SHANHU_PACKAGE = "key_shanhu_package"
    /**
     * Set by startService; a later call replaces it, but a service that is already connected keeps
     * the callback it was given on connection.
     */
    private var onAdCallBack: OnAdCallBack? = null

    fun startService(context: Context, onAdCallBack: OnAdCallBack) {
        context.startService(Intent(context, ShanHuService::class.java))
        context.bindService(
            Intent(context, ShanHuService::class.java),
            this,
            Context.BIND_AUTO_CREATE
        )
        this.onAdCallBack = onAdCallBack
    }

    /**
     * Null until the first connection; onServiceDisconnected leaves it unchanged.
     */
    var shService: ShanHuService? = null
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        shService = (service as ShanHuService.MyBinder).getService()
        // Relies on startService having stored the callback before the connection is reported; a
        // null value here throws.
        shService?.setAdCallBack(onAdCallBack!!)
        shService?.getList()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    fun iniADEngine(application: Application) {
        // Starts the engine whose state ShanHuTaskListActivity.initListener checks; the state
        // callbacks below do nothing.
        ADEngine.getInstance(application).start(
            ADEngineConfig.Builder(application)
                .log(true)
                .verbose(false)
                .forTest(false)
                .build(), object : IADEngineState {
                override fun onIdle() {
                }

                override fun onStarting() {
                }

                override fun onStarted() {
                }

                override fun onFailed(
                    code: Int,
                    msg: String
                ) {
                }
            })
    }


    //是否可以跳转app
    fun canOpenApp(context: Context): Boolean {
        // Returns true only when the service that opens it is bound and a non-empty value is stored
        // under KEY_SHANHU_PACKAGE.
        return shService != null && (MultiChannelSharedUtil.getParam(context, KEY_SHANHU_PACKAGE, "") as String).length > 0
    }

}
