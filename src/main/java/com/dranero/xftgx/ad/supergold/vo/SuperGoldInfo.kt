/*
 * Holds button and window texts, tips, an on/off string and a gold count.
 */
package com.dranero.xftgx.ad.supergold.vo

data class SuperGoldInfo(
    var btn1Txt: String?,
    var btn2Txt: String?,
    var onoff: String,
    var tips: String?,
    var windowTxt: String?,
    var gold: Int
)
