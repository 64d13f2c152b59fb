package com.dranero.xftgx.ad.cvr

/**
 * One APK an ad downloaded: its file, the package it holds (null when the file names none),
 * whether that package is installed, and the network it came through.
 */
data class CvrApkInfo(
    var apkPath: String,
    var apkPackageName: String?,
    var isInstalled: Boolean,
    var platform: CvrPlatform? = null
)
