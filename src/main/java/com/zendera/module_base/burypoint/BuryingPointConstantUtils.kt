/*
 * Sends analytics events to two sinks: Umeng's MobclickAgent and a POST to the app's own event
 * endpoint. Event payloads come from BuryingPointManager as JSONObjects. toMap and its helper
 * toList flatten them into string maps for Umeng. Login, app-open, button-click and page events
 * are queued on the AppExecutors short-work executor. viewShow and uploadBuryingPoint run on the
 * caller's thread, and the upload itself is then launched in a coroutine.
 */
package com.zendera.module_base.burypoint

import android.app.Activity
import android.content.Context
import com.dallevel.buryingpoint.BuryPageQuery
import com.dallevel.buryingpoint.BuryingPointManager
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppExecutors
import com.dranero.adcommon.utils.StringUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object BuryingPointConstantUtils {
    fun userLoginEvent(channel: String?, userId: String?) {
        AppExecutors.getInstance().executeShortWork(
            UserLoginEventTask(
                channel,
                userId
            )
        )
    }

    fun userLoginEvent(userId: String?) {
        // Uses "PHONE" as the login channel when none is given.
        userLoginEvent("PHONE", userId)
    }

    fun userLogoutEvent() {
        MobclickAgent.onProfileSignOff()
    }

    fun onPageStart(className: String?) {
        // Converts the class name to a page name with BuryPageQuery before reporting the start.
        // onPageEnd converts the same way, so both calls name the same page.
        val name = BuryPageQuery.queryPage(className)
        MobclickAgent.onPageStart(name)
    }

    fun onPageEnd(className: String?) {
        val name = BuryPageQuery.queryPage(className)
        MobclickAgent.onPageEnd(name)
    }

    fun app_open(context: Context?) {
        AppExecutors.getInstance().executeShortWork { //事件上报
            var buryingPointManager = BuryingPointManager.getInstance()
            val jsonObject: JSONObject = buryingPointManager.appOpen(context?.javaClass)
            // Sends the same app-open JSON both to the server with ac "1" and to Umeng as
            // "app_open".
            uploadBuryingPoint(jsonObject, "1")
            MobclickAgent.onEventObject(context, "app_open", toMap(jsonObject))
        }
    }

    /**
     * 按钮点击上报
     * @param busyPointForClickVo
     */
    fun buttonClick(context: Context?, busyPointForClickVo: BusyPointForClickVo) {
        AppExecutors.getInstance().executeShortWork { //事件上报
            try {
                val jsonObject = JSONObject()
                jsonObject.put("eventNewPage", busyPointForClickVo.eventNewPage)
                jsonObject.put("buttonId", busyPointForClickVo.buttonId)
                jsonObject.put("buttonDisplayName", busyPointForClickVo.buttonDisplayName)
                jsonObject.put("userLevel", busyPointForClickVo.userLevel)
                jsonObject.put("userGold", busyPointForClickVo.userGold)
                jsonObject.put("userVit", busyPointForClickVo.userVit)
                jsonObject.put("userMoney", busyPointForClickVo.userMoney)
                jsonObject.put("awardTypeId", busyPointForClickVo.awardTypeId)
                jsonObject.put("awardTypeName", busyPointForClickVo.awardTypeName)
                jsonObject.put("awardTypeNumber", busyPointForClickVo.awardTypeNumber)
                // The Umeng event name comes from pointType.typeName, and the payload is the
                // manager's JSON flattened by toMap. The catch keeps a bad click record from
                // throwing on the executor thread.
                val pointJson = BuryingPointManager.getInstance()
                    .buttonClick(busyPointForClickVo)
                MobclickAgent.onEventObject(
                    context,
                    busyPointForClickVo.pointType.typeName,
                    toMap(pointJson)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun pageOpen(
        context: Activity,
        pageId: String?,
        lastPageId: String?,
        sessionId: String?,
        extraId: String?, extraVlue: String?
    ) {
        // Only queues a PageOpenTask, so the caller's thread does none of the reporting work.
        // pageClose does the same with PageCloseTask.
        AppExecutors.getInstance().executeShortWork(
            PageOpenTask(
                pageId, lastPageId, sessionId,
                extraId,
                extraVlue
            ))
    }

    fun pageClose(
        context: Activity,
        pageId: String?,
        sessionId: String?,
        dwellTime: String?, extraId: String?, extraVlue: String?
    ) {
        AppExecutors.getInstance().executeShortWork(
            PageCloseTask(
                pageId, sessionId, dwellTime,
                extraId,
                extraVlue
            ))
    }

    fun viewShow(context: Context?, forViewShow: BuryPointForViewShow) {
        try {
            // Runs synchronously on the caller's thread, unlike the queued events above.
            val `object` = BuryingPointManager.getInstance().viewShow(forViewShow)
            MobclickAgent.onEventObject(
                context,
                forViewShow.pointType.typeName,
                toMap(`object`)
            )
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    fun uploadBuryingPoint(jsonObject: JSONObject?, ac: String?) {
        try {
            var obj: String
            // String concatenation serialises the JSON, so a null jsonObject is sent as the text
            // "null".
            obj = "" + jsonObject
            val paramMap = HashMap<String, Any>()
            paramMap["q"] = obj
            // "ac" is added to the request only when it is non-null. app_open passes "1".
            ac?.let { paramMap["ac"] = it }
            // Launched in GlobalScope, so the request is not tied to any screen's lifecycle. The
            // result callback ignores the response.
            GlobalScope.launch {
                RetrofitRequest.sendPostRequest("/event/v1/el",paramMap,
                    object : Subscriber<Any?>() {
                        override fun onResult(result: Any?) {
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flattens one level into string values. Nested arrays and objects are converted first, then
     * stringified with toString. Example: {"a":1,"b":null,"c":[1,2]} becomes {a="1", c="[1, 2]"}.
     * Null values and values that StringUtils.isEmpty rejects are dropped.
     */
    fun toMap(`object`: JSONObject?): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        try {
            // A null object throws here, which the outer catch swallows, so the result is an empty
            // map.
            val keysItr = `object`!!.keys()
            while (keysItr.hasNext()) {
                try {
                    val key = keysItr.next()
                    if (`object`.isNull(key)) {
                        continue
                    }
                    var value: Any = `object`[key]
                    if (value is JSONArray) {
                        value = toList(value)
                    } else if (value is JSONObject) {
                        value = toMap(value)
                    }
                    val str = value.toString() + ""
                    if (StringUtils.isEmpty(str)) {
                        continue
                    }
                    map[key] = str
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }

    /**
     * Converts nested arrays and objects recursively, like toMap. It does not skip JSON nulls,
     * which are added as they are. An element that fails to read is skipped.
     */
    private fun toList(array: JSONArray): List<Any> {
        val list: MutableList<Any> = ArrayList()
        for (i in 0 until array.length()) {
            try {
                var value = array[i]
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                list.add(value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return list
    }
}
