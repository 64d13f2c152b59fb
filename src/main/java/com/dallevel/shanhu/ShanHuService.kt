/*
 * Runs a bound service that asks the Coral ad SDK for app-download ads and relays each stage of an
 * ad's life to a registered OnAdCallBack as a _Coral tagged with a CoralState. A client binds,
 * gets the service through MyBinder, and calls setAdCallBack before getList, because events that
 * arrive earlier are dropped. When an advertised app is installed, its package name is stored in
 * shared preferences, either from the ad itself or, failing that, by scanning downloaded APK
 * files. netIfOpenApp asks the server whether to launch that stored package, and openApp launches
 * it and then clears it.
 */
package com.dallevel.shanhu

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.provider.Settings

import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dallevel.shanhu.vo.CoralState
import com.dallevel.shanhu.vo._Coral
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.config.BaseManager
import com.zendera.module_base.downloader.CommonUtils
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.FileUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils
import com.tz.sdk.coral.ad.CoralAD
import com.tz.sdk.coral.callback.CoralADListener
import com.tz.sdk.coral.callback.h5.DownloadProcess
import com.tz.sdk.core.ad.ADError
import com.tz.sdk.core.ad.ADSource
import com.tz.sdk.core.ad.ADType
import com.tz.sdk.core.loader.ADLoader

import java.io.File

class ShanHuService : Service() {

    /**
     * Sent to the SDK as task_type in the load extras.
     */
    private val taskType = 103
    private val mLoginKey = "YOUR_LOGIN_KEY"
    /**
     * Overwritten for each scanned APK, so after a scan it holds the last APK's parsed name, which
     * may be null.
     */
    private var installedPackage: String? = null
    /**
     * Null until setAdCallBack runs, and every relay below uses ?., so events that come before
     * registration are lost.
     */
    private var onAdCallBack:OnAdCallBack? = null

    override fun onBind(intent: Intent?): IBinder {
        return MyBinder(this)
    }

    /**
     * Hands the service instance itself to clients in the same process, so they call its public
     * methods directly.
     */
    class MyBinder(val shanHuService: ShanHuService) : Binder() {
        fun getService(): ShanHuService {
            return shanHuService
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    fun setAdCallBack(onAdCallBack: OnAdCallBack){
        this.onAdCallBack = onAdCallBack
    }

    /**
     * With no user, BaseManager.iUser?.userId gives null, and null.toString() sends the text
     * "null" as account_id. The loader asks for 3 rewarded APP_DOWNLOAD ads from CORAL.
     */
    fun getList() {
        val ext = java.util.HashMap<String, Any>()
        ext["task_type"] = taskType
        ext["account_id"] = BaseManager.iUser?.userId.toString()
        ext["login_key"] = mLoginKey
        ADLoader(this).get(ADType.APP_DOWNLOAD).from(ADSource.CORAL).count(3).reward(true)
            .with(ext).load(coralAdListener)

    }

    private val coralAdListener: CoralADListener = object : CoralADListener() {
        override fun onAdShow(ad: CoralAD?): Boolean {
            return super.onAdShow(ad)
        }

        override fun onAdLoaded(ads: List<CoralAD>?) {
            // A null list means no fill; onAdCallBack then gets an empty list.
            ads?.let {
                // 获取到了广告数据模型列表，将其保存起来，作为渲染界面的依据
                val datas = ArrayList<_Coral>().apply {
                    clear()
                }
                // Every freshly loaded ad starts in CoralState.Defalut.
                it.forEach {
                    datas.add(_Coral(it, CoralState.Defalut))
                }
                onAdCallBack?.onAdLoaded(datas)
            } ?: run {
                // 广告无填充
                onAdCallBack?.onAdLoaded(ArrayList())
            }
        }

        // Records a click burying point for the Coral button before the default click handling
        // runs.
        override fun onAdClicked(ad: CoralAD?): Boolean {
            var clickVo: BusyPointForClickVo = BusyPointForClickVo.Companion.createBusyPointForClickVo(
                BusyPointButtonViewQuery.Zhuan.BTN_SHANHU, javaClass
            )
            BuryingPointConstantUtils.buttonClick(this@ShanHuService, clickVo);
            return super.onAdClicked(ad)
        }

        override fun onAdFailed(error: ADError?) {
            super.onAdFailed(error)
            onAdCallBack?.onAdFailed(error)
        }

        override fun download(process: DownloadProcess?): Boolean {
            return super.download(process)
        }

        // A null ad returns at once without notifying the callback.
        override fun onAppDownloading(ad: CoralAD?, url: String?): Boolean {
// 下载中回调
            if(ad==null)  return false
            var appVo= _Coral(ad, CoralState.Downloading)
            onAdCallBack?.onAppDownloading(appVo)
            return false
        }

        override fun onAppDownloaded(ad: CoralAD?, url: String?, path: String?): Boolean {
// 下载成功回调
            if(ad==null)  return false
            var appVo= _Coral(ad, CoralState.UnInstall)
            onAdCallBack?.onAppDownloaded(appVo)
            return false
        }

        // The stored package comes from the ad when it carries a name; otherwise getGDTPackageName
        // looks for installed APKs on disk.
        override fun onAppInstalled(ad: CoralAD?, url: String?, path: String?): Boolean {
// 安装成功回调
            if (ad == null) return false
            val packageName: String? = ad.packageName
            if (packageName.isNullOrEmpty()) {
                getGDTPackageName()
            } else {
                savePackage(this@ShanHuService,ad.packageName)
            }
            var appVo= _Coral(ad, CoralState.Installed)
            onAdCallBack?.onAppInstalled(appVo)
            return false
        }

        // Only a non-null ad is relayed, but the base handling runs in both cases.
        override fun onAppActivated(ad: CoralAD?, url: String?, path: String?): Boolean {
//激活回调
            if (ad != null) onAdCallBack?.onAppActivated(_Coral(ad, CoralState.Activated))
            return super.onAppActivated(ad, url, path)
        }

    }

    /**
     * On Android Q and later this needs overlay permission; on older versions it always allows
     * opening.
     */
    private fun canOpenApp(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Settings.canDrawOverlays(this)
        } else true
    }

    /**
     * 请求服务端判断是否打开已保存的应用
     */
    fun netIfOpenApp(){
        // Only a non-null true response launches the app; false, null or a failed request does
        // nothing.
        RetrofitRequest.sendGetRequest("global/ifStartUpShanHu",null, object:
            Subscriber<Boolean>() {
            override fun onResult(response: Boolean?) {
                if(response != null && response){
                    openApp()
                }
            }

        })
    }
    /**
     * An empty stored value means no package is saved. The value is cleared whether or not the app
     * is installed and even if launching throws, so a saved package is tried at most once.
     */
    fun openApp() {
        val packageName = MultiChannelSharedUtil.getParam(this, "key_shanhu_package", "") as String
        if(packageName.isEmpty()) return
        try {
            if(CommonUtils.isAppInstalled(this@ShanHuService,packageName)){
                CommonUtils.openApp(BaseManager.applicationContext, packageName)
                ToastUtils.showCenterToast("试玩5秒可领取奖励")
            }
            clearPackage(this)
        } catch (e: Exception) {
            e.printStackTrace()
            clearPackage(this)
        }
    }

    /**
     * Scans the apk folder under externalCacheDir and returns quietly when the folder or its APK
     * list is missing or empty.
     */
    private fun getGDTPackageName() {
        val apkDir = externalCacheDir
        val dir =
            File(apkDir, "com_qq_e_download" + File.separator + "apk")
        if (!dir.exists()) {
            return
        }
        val apkList = FileUtils.getDirAllApks(dir)
        if (apkList == null || apkList.isEmpty()) {
            return
        }
        for (apkFile in apkList) {
            installedPackage =
                AppUtils.getApkPackageName(this, apkFile.absolutePath)
            if (!installedPackage.isNullOrEmpty() && CommonUtils.isAppInstalled(
                    this,
                    installedPackage
                )
            ) {
                // Every installed match is saved under the same key, so the last match in the list
                // wins, and its APK file is deleted.
                savePackage(this,installedPackage!!)
                apkFile.delete()
            }
        }
    }

    public fun savePackage(context: Context, packageName: String) {
        MultiChannelSharedUtil.setParam(
            context,
            "key_shanhu_package",
            packageName
        )
    }

    fun clearPackage(context: Context) {
        // An empty string is the marker that openApp treats as no saved package.
        MultiChannelSharedUtil.setParam(context, "key_shanhu_package", "")
    }

}
