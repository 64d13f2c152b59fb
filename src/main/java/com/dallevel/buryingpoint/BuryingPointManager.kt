/*
 * Holds one process-wide set of identity fields and stamps them onto every record the event
 * methods build. Each event method starts from record, which adds the event type name, the current
 * time in milliseconds and the stored identity. It then puts its own fields and passes the result
 * through log, which prints it when debug is on. Records are only built and returned here, never
 * sent.
 */
package com.dallevel.buryingpoint

import android.content.Context
import android.util.Log
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dallevel.buryingpoint.bean.PointType
import org.json.JSONObject

/**
 * Builds the analytics records. Each record carries who and where it comes from (app id, user id,
 * channels, plan, time) as given to init, plus its own fields; the caller sends it
 * (BuryingPointConstantUtils uploads to /event/v1/el and to Umeng).
 */
class BuryingPointManager private constructor() {
    private var debug = false
    private var appId: String? = null
    private var userId: String? = null
    private var channel: String? = null
    private var firstChannel: String? = null
    private var planId: String? = null

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /**
     * Each call overwrites the previous identity, and records built before the first call carry
     * none.
     */
    fun init(context: Context, appId: String, userId: String, channel: String, firstChannel: String, planId: String) {
        this.appId = appId
        this.userId = userId
        this.channel = channel
        this.firstChannel = firstChannel
        this.planId = planId
    }

    fun appOpen(page: Class<*>?): JSONObject {
        val json = record(PointType.APP_OPEN)
        // A null page leaves eventPage out; otherwise only the class's simple name is reported,
        // such as "SplashActivity".
        json.put("eventPage", page?.simpleName)
        return log(json)
    }

    fun pageOpen(pageId: String?, lastPageId: String?, sessionId: String?, extraId: String?, extraValue: String?): JSONObject {
        val json = record(PointType.PAGE_OPEN)
        json.put("pageId", pageId)
        json.put("lastPageId", lastPageId)
        json.put("sessionId", sessionId)
        json.put("extraId", extraId)
        json.put("extraValue", extraValue)
        return log(json)
    }

    fun pageClose(pageId: String?, sessionId: String?, dwellTime: String?, extraId: String?, extraValue: String?): JSONObject {
        val json = record(PointType.PAGE_CLOSE)
        json.put("pageId", pageId)
        json.put("sessionId", sessionId)
        json.put("dwellTime", dwellTime)
        json.put("extraId", extraId)
        json.put("extraValue", extraValue)
        return log(json)
    }

    fun buttonClick(vo: BusyPointForClickVo): JSONObject? {
        val json = record(vo.pointType)
        json.put("eventPage", vo.eventPage)
        json.put("eventNewPage", vo.eventNewPage)
        json.put("buttonId", vo.buttonId)
        json.put("buttonDisplayName", vo.buttonDisplayName)
        json.put("itemId", vo.itemId)
        json.put("itemName", vo.itemName)
        json.put("userLevel", vo.userLevel)
        json.put("userGold", vo.userGold)
        json.put("userVit", vo.userVit)
        json.put("userMoney", vo.userMoney)
        json.put("awardTypeId", vo.awardTypeId)
        json.put("awardTypeName", vo.awardTypeName)
        json.put("awardTypeNumber", vo.awardTypeNumber)
        return log(json)
    }

    fun viewShow(vo: BuryPointForViewShow): JSONObject? {
        val json = record(vo.pointType)
        json.put("eventPage", vo.eventPage)
        json.put("viewId", vo.viewId)
        json.put("viewName", vo.viewName)
        json.put("itemId", vo.itemId)
        json.put("itemName", vo.itemName)
        return log(json)
    }

    private fun record(type: PointType): JSONObject {
        val json = JSONObject()
        json.put("eventType", type.typeName)
        json.put("eventTime", System.currentTimeMillis())
        // JSONObject.put with a null value removes the key, so before init a record simply lacks
        // appId, userId, the channels and planId. The same applies to every null field the event
        // methods put.
        json.put("appId", appId)
        json.put("userId", userId)
        json.put("channel", channel)
        json.put("firstChannel", firstChannel)
        json.put("planId", planId)
        return json
    }

    private fun log(json: JSONObject): JSONObject {
        // The record is logged under the tag "BuryingPoint" only after setDebug(true), and it is
        // returned either way.
        if (debug) Log.d("BuryingPoint", json.toString())
        return json
    }

    companion object {
        /**
         * The instance is created on the first getInstance call under a lock, so concurrent first
         * calls share one instance.
         */
        private val holder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BuryingPointManager() }

        @JvmStatic
        fun getInstance(): BuryingPointManager = holder
    }
}
