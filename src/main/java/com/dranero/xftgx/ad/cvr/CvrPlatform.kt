package com.dranero.xftgx.ad.cvr

/**
 * The ad network an APK was downloaded through: CSJ (Pangle), Kuaishou, GDT (Tencent) and YLB
 * (youliangbao). Each keeps its downloads in its own place (see CvrApkUtils).
 */
enum class CvrPlatform {
    PLAT_CSJ,
    PLAT_KUAISHOU,
    PLAT_GDT,
    PLAT_YLB
}
