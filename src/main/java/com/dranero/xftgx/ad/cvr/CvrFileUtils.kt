package com.dranero.xftgx.ad.cvr

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import com.zendera.module_base.downloader.CommonUtils
import java.io.File

/**
 * Files of the APKs that ads downloaded: listing them, reading the package an APK holds, deleting,
 * installing and opening the app.
 */
object CvrFileUtils {
    private const val APK_TYPE = "application/vnd.android.package-archive"
    private const val AUTHORITY = "com.dranero.xftgx.fileprovider"

    /** The .apk files directly in dir, by name; null when dir can't be listed. */
    fun getDirAllApks(dir: File): List<File>? {
        return dir.listFiles()?.filter { it.isFile && it.name.endsWith(".apk", true) }?.sortedBy { it.name }
    }

    /** The APK's package and whether it is installed; null when the file is not a readable APK. */
    fun getApkInfoByFile(context: Context, file: File): CvrApkInfo? {
        if (!file.isFile) return null
        val packageName = getApkPackageName(context, file.absolutePath) ?: return null
        return CvrApkInfo(file.absolutePath, packageName, CommonUtils.isAppInstalled(context, packageName))
    }

    fun getApkPackageName(context: Context, path: String): String? {
        return try {
            context.packageManager.getPackageArchiveInfo(path, 0)?.packageName
        } catch (e: Exception) {
            null
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    fun deleteFile(file: File) {
        file.deleteRecursively()
    }

    fun openApp(context: Context, packageName: String?) {
        if (!packageName.isNullOrEmpty()) {
            CommonUtils.openApp(context, packageName)
        }
    }

    /** Hands the APK to the system installer. */
    fun installApk(context: Context, apkPath: String) {
        val file = File(apkPath)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, file), APK_TYPE)
        } else {
            intent.setDataAndType(android.net.Uri.fromFile(file), APK_TYPE)
        }
        context.startActivity(intent)
    }
}
