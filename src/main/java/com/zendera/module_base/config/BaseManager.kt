/*
 * Centralizes app-wide setup and exposes values supplied by a host callback. init must run before
 * bind or any property, because the callback is lateinit and reading it earlier throws. bind
 * installs the global exception handler, starts the ad SDK, initializes Umeng with SdkAccount keys
 * and applies TBS settings. In debug builds it also enables Umeng logging and Stetho. The
 * properties below forward to the callback on every read rather than caching a value.
 */
package com.zendera.module_base.config

import android.app.Application
import com.facebook.stetho.Stetho
import com.zendera.module_base.base.IUser
import com.zendera.module_base.listener.umeng.UMInitAndPushHelper
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.UnCeHandler
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure

object BaseManager {
    private lateinit var moduleCallBack: BaseModuleCallBack

    var umInitAndPushHelper: UMInitAndPushHelper? = null
        private set

    /**
     * Calling this again replaces the stored callback, and later property reads use the new one.
     */
    fun init(callBack: BaseModuleCallBack) {
        this.moduleCallBack = callBack
    }

    fun bind() {
        //统一处理项目全局异常
        UnCeHandler.getInstance(moduleCallBack.applicationContext).init()

        // Other processes of the app skip ad SDK initialization.
        if (AppUtils.isMainProgress(moduleCallBack.applicationContext)) {
            AppAdManger.getInstance().initSdk(moduleCallBack.applicationContext)
        }


        //初始化友盟相关功能
        umInitAndPushHelper = UMInitAndPushHelper()
        umInitAndPushHelper?.umInit(
            moduleCallBack.applicationContext,
            SdkAccount.UM_APP_KEY,
            SdkAccount.UM_MSG_SECRET,
            moduleCallBack.isDebug
        )
        val map = HashMap<String, Any>()
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map)
        initFinder()
        if (isDebug) {
            Stetho.initializeWithDefaults(moduleCallBack.applicationContext);
        }
    }

    private fun initFinder() {
        if (isDebug){
            //finder埋点测试开启
            UMConfigure.setLogEnabled(true)
        }
    }

    val callBack: BaseModuleCallBack
        get() = moduleCallBack

    val applicationContext: Application
        get() = moduleCallBack.applicationContext

    val baseUrl: String?
        get() = moduleCallBack.baseUrl

    val isDebug: Boolean
        get() = moduleCallBack.isDebug

    val token: String?
        get() = moduleCallBack.token

    val iUser: IUser?
        get() = moduleCallBack.userInfo

    private val TAG = "BaseManager"
}
