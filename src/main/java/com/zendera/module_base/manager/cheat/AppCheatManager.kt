/*
 * Reports, through a callback, whether any package name listed on this device also appears in a
 * list fetched from the server. The single shared instance reads the local package list once, from
 * the "appPackage" entry of DeviceUtils.getAppList, split on commas. It fetches the remote list
 * once and keeps both lists in memory. Later checks compare them without a request, unless the
 * fetch failed and left the remote list null.
 */
package com.zendera.module_base.manager.cheat

import com.google.gson.reflect.TypeToken
import com.zendera.module_base.config.BaseManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.device.DeviceUtils
import kotlin.LazyThreadSafetyMode

class AppCheatManager private constructor() {
    /**
     * Stays null until a fetch succeeds, and becomes an empty list when the server returns null,
     * so a failed fetch is retried on the next check.
     */
    private var remoteAppList:List<String>?=null
    private var localAppList:List<String>?=null

    //静态内部类
    companion object {
        private val holder by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            AppCheatManager()
        }
        fun getInstance(): AppCheatManager = holder
    }

    /**
     * Reports false when no local list can be read. Otherwise it reports whether any local name
     * appears remotely: local [a, b] and remote [b, c] give true.
     */
    fun isCheatDevice(call:(isCheat:Boolean)->Unit){
        if(localAppList==null){
            getLocalAppList()
        }
        if(localAppList==null){
            return call(false)
        }
        if(remoteAppList==null){
            getCheatList {
                call(it)
            }
        }else{
            call(localAppList!!.any { remoteAppList!!.contains(it)==true })
        }
    }

    private fun getCheatList(call:(isCheat:Boolean)->Unit){
        val type = object : TypeToken<List<String>>(){}.type
        RetrofitRequest.sendPostRequest("/setting/getCheatAppList", object : Subscriber<List<String>>(){
            override fun onResult(vo: List<String>?) {
                remoteAppList=vo
                // With an empty list stored, this and later checks report false and no further
                // request is sent.
                if(remoteAppList==null){
                    remoteAppList= mutableListOf()
                }
                val find = localAppList!!.find {
                    remoteAppList!!.contains(it)
                }
                if(find==null){
                    call(false)
                }else{
                    call(true)
                }
            }
            // The remote list stays null here, so the next isCheatDevice call requests it again.
            override fun onAfterFailure(code: Int, msg: String?) {
                super.onAfterFailure(code, msg)
                call(false)
            }
        })
    }

    private fun getLocalAppList(){
        localAppList=DeviceUtils.getAppList(BaseManager.applicationContext)?.get("appPackage")?.split(",")?.toMutableList()
    }
}
