package com.dallevel.buryingpoint

/**
 * The page name analytics report for a screen: the simple name of its class
 * ("com.dranero.xftgx.ui.splash.SplashActivity" and "ui.splash.SplashActivity" give "SplashActivity").
 */
object BuryPageQuery {
    @JvmStatic
    fun queryPage(className: String?): String {
        if (className.isNullOrEmpty()) return ""
        return className.substringAfterLast('.')
    }
}
