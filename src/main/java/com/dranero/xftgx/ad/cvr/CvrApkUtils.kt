/*
 * Gathers APK files left by ad SDK downloads into CvrApkInfo lists tagged with their CvrPlatform,
 * and deletes or copies them. GDT and YLB entries come from directories under the external cache
 * dir. CSJ entries come from a JSON list of file paths kept in MultiChannelSharedUtil under
 * KEY_CSJ: saveCSJPath adds to it, and getCSJ and deleteCSJ prune it. getYLB reads PATH_YLB_COPY,
 * which in this object only copyYLB fills from PATH_YLB, so copy must run first for YLB results to
 * appear. getAllApkInfos merges one platform or all by configured priority, and
 * getUnInstalledApkInfos filters that result.
 */
package com.dranero.xftgx.ad.cvr

import android.content.Context
import com.dallevel.base.supergold.SuperGoldHelper
import com.dranero.xftgx.GameApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendera.module_base.downloader.CommonUtils
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils
import java.io.File

object CvrApkUtils {

    /**
     * Stored value is a Gson JSON array of file path strings; an empty string means no CSJ paths
     * are recorded.
     */
    const val KEY_CSJ = "key_csj_file_list"
    const val PATH_YLB = "ad_cache"

    /**
     * Directory that copyYLB copies YLB APKs into and that getYLB scans.
     */
    const val PATH_YLB_COPY = "ad_my_cache"

    const val PATH_GDT = "com_qq_e_download"

    const val PATH_KUAISHOU = ""

    fun getGDT(context: Context): List<CvrApkInfo> {
        val list = ArrayList<CvrApkInfo>()
        // GDT APKs sit in the "apk" subfolder of PATH_GDT under the external cache dir.
        val file =File(context.externalCacheDir, PATH_GDT + File.separator + "apk")
        if (file.exists()) {
            val files = CvrFileUtils.getDirAllApks(file)
            if (!files.isNullOrEmpty()) {
                for (apkFile in files) {
                    // Files whose info cannot be read are skipped, so the list holds only
                    // parseable APKs.
                    val info = CvrFileUtils.getApkInfoByFile(context, apkFile)
                    if (info != null) {
                        info.platform = CvrPlatform.PLAT_GDT
                        list.add(info)
                    }
                }
            }
        }
        return list
    }

    fun getYLB(context: Context): List<CvrApkInfo> {
        val list = ArrayList<CvrApkInfo>()
        val file =File(context.externalCacheDir, PATH_YLB_COPY)
        if (file.exists()) {
            val files = CvrFileUtils.getDirAllApks(file)
            if (!files.isNullOrEmpty()) {
                for (apkFile in files) {
                    val info = CvrFileUtils.getApkInfoByFile(context, apkFile)
                    if (info != null) {
                        info.platform = CvrPlatform.PLAT_YLB
                        list.add(info)
                    }
                }
            }
        }
        return list
    }

    fun getCSJ(context: Context): List<CvrApkInfo> {
        val list = ArrayList<CvrApkInfo>()

        // The stored value is cast to String, with an empty string as the default.
        val saveData = MultiChannelSharedUtil.getParam(context, KEY_CSJ, "") as String
        val avaIListSave = ArrayList<String>()

        if (saveData.isNotEmpty()) {
            val listType = object : TypeToken<ArrayList<String?>?>() {}.type
            val saveList = Gson().fromJson<ArrayList<String>>(saveData, listType)
            // Each stored path is re-checked: if its info cannot be read, it is dropped here and
            // left out of the rewrite below. For example, a stored list [a, b] where b is gone is
            // saved back as [a].
            for (saveStr in saveList) {
                val info = CvrFileUtils.getApkInfoByFile(context, File(saveStr))
                if (info != null) {
                    info.platform = CvrPlatform.PLAT_CSJ
                    list.add(info)
                    avaIListSave.add(saveStr)
                }
            }
        }
        // An empty result is saved as an empty string rather than "[]", so later calls skip JSON
        // parsing.
        if (avaIListSave.isNotEmpty()) {
            val saveStr = Gson().toJson(avaIListSave)
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, saveStr)
        } else {
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, "")
        }
        return list
    }

    /**
     * Drops every recorded path whose APK has the given package name, plus any path whose info
     * cannot be read. It only rewrites the record and does not touch the files.
     */
    fun deleteCSJ(context: Context, packageName: String) {
        val saveData = MultiChannelSharedUtil.getParam(context, KEY_CSJ, "") as String
        val avaIListSave = ArrayList<String>()
        if (saveData.isNotEmpty()) {
            val listType = object : TypeToken<ArrayList<String?>?>() {}.type
            val saveList = Gson().fromJson<ArrayList<String>>(saveData, listType)
            for (saveStr in saveList) {
                val info = CvrFileUtils.getApkInfoByFile(context, File(saveStr))
                if (info != null) {
                    if (packageName != info.apkPackageName) {
                        avaIListSave.add(saveStr)
                    }
                }
            }
        }
        if (avaIListSave.isNotEmpty()) {
            val saveStr = Gson().toJson(avaIListSave)
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, saveStr)
        } else {
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, "")
        }
    }

    /**
     * No Kuaishou lookup exists, so this always yields an empty list.
     */
    fun getKUAISHOU(context: Context): List<CvrApkInfo> = ArrayList<CvrApkInfo>()

    /**
     * 获取所有广告的apkInfo
     * @param context Context
     */
    fun getAllApkInfos(context: Context, platform: CvrPlatform?): List<CvrApkInfo> {
        val ava = ArrayList<CvrApkInfo>()

        if (platform != null) {
            when(platform) {
                CvrPlatform.PLAT_CSJ -> ava.addAll(getCSJ(context))
                CvrPlatform.PLAT_KUAISHOU -> ava.addAll(getKUAISHOU(context))
                CvrPlatform.PLAT_GDT -> ava.addAll(getGDT(context))
                CvrPlatform.PLAT_YLB -> ava.addAll(getYLB(context))
            }
        } else {
            // install priority: "1" = YLB, "2" = CSJ, "3" = GDT
            for (sdk in AppConfigManager.getAppInstallPriority()) {
                when (sdk) {
                    "1" -> ava.addAll(getYLB(context))
                    "2" -> ava.addAll(getCSJ(context))
                    "3" -> ava.addAll(getGDT(context))
                    else -> {
                    }
                }
            }
        }

        return ava
    }

    fun getUnInstalledApkInfos(context: Context, platform: CvrPlatform?): List<CvrApkInfo> {
        val ava = ArrayList<CvrApkInfo>()
        val all = getAllApkInfos(context, platform)

        if (!all.isNullOrEmpty()) {
            for (info in all) {
                // Keeps only APKs whose package is not already installed, so the result is a
                // subset of getAllApkInfos in the same order.
                if (!info.isInstalled) {
                    ava.add(info)
                }
            }
        }
        return ava
    }

    /**
     * 删除某个app
     * @param context Context
     */
    fun delete(context: Context, info: CvrApkInfo?) {
        if (info == null) {
            return
        }

        // CSJ files are not deleted; only their record is removed. A null package name leaves the
        // record as it is.
        if (info.platform == CvrPlatform.PLAT_CSJ) {
            info.apkPackageName?.let {
                deleteCSJ(context, it)
            }
            return
        }

        // For the other platforms, the APK file at apkPath itself is deleted.
        val file = File(info.apkPath)
        CvrFileUtils.deleteFile(file)
    }

    fun delete(context: Context, platform: CvrPlatform) {
        var file: File? = null
        when (platform) {
            // PLAT_KUAISHOU and any other platform reach the else branch and delete nothing.
            CvrPlatform.PLAT_CSJ -> { //穿山甲啥都不删，清空缓存路径记录的数据
                MultiChannelSharedUtil.setParam(context, KEY_CSJ, "")
                return
            }
            CvrPlatform.PLAT_GDT -> {
                file = File(context.externalCacheDir, PATH_GDT + File.separator + "apk")
            }
            CvrPlatform.PLAT_YLB -> {
                file = File(context.externalCacheDir, PATH_YLB_COPY + File.separator + "apk")
            }
            else -> {}
        }

        if (file != null) {
            CvrFileUtils.deleteFile(file)
        }
    }

    /**
     * The platform argument is ignored; every call copies the YLB APK.
     */
    fun copy(context: Context, platform: String?) {
        copyYLB(context)
    }

    private fun copyYLB(context: Context) {
        try {
            // Exits quietly when no readable APK is found in PATH_YLB.
            val path = getYLPackagePath(context)

            if (path.isNullOrEmpty()) {
                return
            }

            val file = File(path)
            if (!file.exists()) {
                return
            }
            val toDir = File(context.externalCacheDir, PATH_YLB_COPY)
            if (!toDir.exists()) {
                toDir.mkdirs()
            }

            // The copy keeps the source file name. If that name already exists in the target dir,
            // no copy is made, so an existing copy is not refreshed.
            val toFile = File(context.externalCacheDir, PATH_YLB_COPY + File.separator + file.name)

            if (!toFile.exists()) {
                // Before copying, and only while SuperGoldHelper is active for "youliangbao", the
                // source path is handed to SuperGoldHelper.
                if (SuperGoldHelper.isBeginning && SuperGoldHelper.plantForm == "youliangbao") {
                    SuperGoldHelper.filePath = path
                }
                file.copyTo(toFile, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getYLPackagePath(context: Context): String? {
        var path: String? = null
        val file = File(context.externalCacheDir, PATH_YLB)
        if (!file.exists()) {
            return path
        }
        // Returns the absolute path of the first APK whose package name can be read, or null if
        // there is none.
        val files = CvrFileUtils.getDirAllApks(file)
        if (!files.isNullOrEmpty()) {
            for (apkFile in files) {
                val packageName = CvrFileUtils.getApkPackageName(context, apkFile.absolutePath)
                if (!packageName.isNullOrEmpty()) {
                    return apkFile.absolutePath
                }
            }
        }

        return null
    }

    fun openApp(context: Context, packageName: String) {  //执行玩一局跳转
        try {
            // Nothing happens if the package is not installed. The app is launched with the
            // application context rather than the given context, and the toast is shown only after
            // launch.
            if (CommonUtils.isAppInstalled(context, packageName)) {
                CommonUtils.openApp(GameApplication.getApplication(), packageName)
                ToastUtils.showCenterToast("试玩5秒可领取奖励")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveCSJPath(context: Context, filePath: String?) {
        // Only non-empty paths containing "ByteDownload" are recorded; all others are ignored.
        if (filePath.isNullOrEmpty() || !filePath.contains("ByteDownload")) {
            return
        }
        ToastUtils.debugShow("path = $filePath")

        val avaIListSave = ArrayList<String>()
        val saveData = MultiChannelSharedUtil.getParam(context, KEY_CSJ, "") as String
        if (saveData.isEmpty()) {  //第一次保存数据
            avaIListSave.add(filePath)
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, Gson().toJson(avaIListSave))
        } else {
            val listType = object : TypeToken<ArrayList<String?>?>() {}.type
            val saveList = Gson().fromJson<ArrayList<String>>(saveData, listType)
            // Duplicate paths are not added again, and storage is written only when the list
            // changes.
            if (!saveList.contains(filePath)) {
                saveList.add(filePath)
                MultiChannelSharedUtil.setParam(context, KEY_CSJ, Gson().toJson(saveList))
            }
        }
    }
}
