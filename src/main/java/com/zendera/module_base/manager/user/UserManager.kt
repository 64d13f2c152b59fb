/*
 * Keeps the current user in memory, backed by a JSON copy stored under SP_USER through
 * MultiChannelSharedUtil, which getUserInfo and getUserId reload when the memory copy is null.
 * init reports stored data at once, then posts device info and any stored token to the tourists
 * endpoint. It saves the reply through saveUserInfo, which also pushes registration age, plan and
 * channel data to SdkManager, and then tells the listener. synInit does the same in a coroutine
 * without a listener. A clipboard check submits invite codes for logged-in users.
 */
package com.zendera.module_base.manager.user

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.sspsdk.sdk.SdkManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.config.BaseManager
import com.zendera.module_base.config.SdkAccount
import com.zendera.module_base.net.PhoneVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil

object UserManager {
    /**
     * Null means not loaded yet or cleared; getters reload it from storage, but saveShowTT and
     * saveAccount read this field directly and do nothing while it is null.
     */
    private var userInfo:UserVo?=null
    private const val SP_USER="sp_user"
    /**
     * Each init replaces this listener, so the request callbacks notify whichever listener is
     * current when the reply arrives.
     */
    private var onUserInitListener:OnUserInitListener?=null

    /**
     * 初始化
     */
    fun init(onUserInitListener: OnUserInitListener?){
        this.onUserInitListener=onUserInitListener
        val userInfo = getUserInfo()
        var token:String?=null
        if(userInfo!=null){
            token=userInfo.token
            // Fires before the network request, so a listener can get both the local and the
            // remote callback.
            this.onUserInitListener?.onInitLocalSuccess()
        }

        // Without a stored user the token is null and the request is sent without a "token"
        // parameter.
        getTurists(token)
    }

    /**
     * app启动打点
     */
    fun appOpenPoint(){
        init(object : OnUserInitListener(){
            override fun onInitRemoteSuccess() {
                super.onInitRemoteSuccess()
                try {
                    BuryingPointManager.getInstance().setDebug(false)
                    // The first channel falls back to the current app channel when it is empty,
                    // and the plan id falls back to an empty string.
                    BuryingPointManager.getInstance().init(BaseManager.applicationContext,SdkAccount.MSSP_APP_ID, getUserId().toString(),
                        AppUtils.getAppChannel(),if(getUserInfo()?.appFirstChannel.isNullOrEmpty()) AppUtils.getAppChannel() else getUserInfo()?.appFirstChannel!!,
                        getUserInfo()?.planId?:"")
                }catch (e:Exception){
                    e.printStackTrace()
                }
                BuryingPointConstantUtils.app_open(BaseManager.applicationContext)
            }

            override fun onInitFailed() {
            }
        })
    }

    /**
     * 重置用户信息
     */
    fun clearUserInfo(){
        this.userInfo=null
        // Storing an empty string makes later getters find no stored user, since they skip empty
        // values.
        MultiChannelSharedUtil.setParam(BaseManager.applicationContext, SP_USER,"")
    }

    /**
     * 是否显示头条
     */
    fun isShowTT():Boolean{
        if(getUserInfo()!=null){
            // getUserInfo has just filled the field when it returned non-null, so the forced read
            // holds.
            if(userInfo!!.ifShowTouTiao){
                return true
            }
        }
        return false
    }

    /**
     * 标记显示头条
     */
    fun saveShowTT(){
        if(userInfo!=null){
            userInfo!!.ifShowTouTiao=true
            saveUserInfo(userInfo)
        }
    }

    /**
     * 用户信息同步初始化
     */
    suspend fun synInit():UserVo?{
        val userInfo = getUserInfo()
        var token:String?=null
        if(userInfo!=null){
            token=userInfo.token
        }
        val synTurists = synTurists(token)
        // saveUserInfo ignores null, so a failed sync keeps the previously stored user and returns
        // it.
        saveUserInfo(synTurists)
        return getUserInfo()
    }

    fun getUserId():Int?{
        if(userInfo==null){
            MultiChannelSharedUtil.getParam(BaseManager.applicationContext, SP_USER, "").let {
                if (!TextUtils.isEmpty(it as String)) {
                    userInfo = Gson().fromJson(it, UserVo::class.java)
                }
            }
        }
        return userInfo?.user_id
    }

    fun getUserInfo():UserVo?{
        if(userInfo==null){
            MultiChannelSharedUtil.getParam(BaseManager.applicationContext, SP_USER, "").let {
                if (!TextUtils.isEmpty(it as String)) {
                    userInfo = Gson().fromJson(it, UserVo::class.java)
                }
            }
        }
        return this.userInfo
    }

    /**
     * 是否登录
     *  return true 已经登录 if_first_time>=0的时候用户已登录
     */
    fun isLogin():Boolean{
        // A user counts as logged in when if_first_time is 0 or more; no user gives false.
        return getUserInfo()?.let { it.if_first_time >= 0 } == true
    }

    /**
     * 是否已经签到
     */
    fun isSignIn():Boolean{
        return getUserInfo()?.if_sign_in == 1
    }

    /**
     * 保存用户
     */
    fun saveUserInfo(userInfo: UserVo?){
        // Every save updates memory, storage and the SDK data together; a null argument changes
        // nothing.
        if(userInfo!=null){
            this.userInfo = userInfo
            val toJson = Gson().toJson(userInfo)
            MultiChannelSharedUtil.setParam(BaseManager.applicationContext, SP_USER,toJson)
            val regDate:Long=userInfo.regdate
            if(regDate>0L){
                    // Whole days since registration, with regdate in milliseconds, truncated: 36
                    // hours gives 1.5, stored as "1".
                    val day:Int = ((System.currentTimeMillis()-regDate)/3600000f/24).toInt()
                    SdkManager.getInstance().userRegisterNum = day.toString()
            }else{
                    SdkManager.getInstance().userRegisterNum = "0"
            }

            // Only newUser is always sent; planId and planName are added when present and
            // non-empty.
            val more: MutableMap<String, String> =HashMap() //检测数据用户个人信息
            more["newUser"] = userInfo.newUser.toString()

            val planId = userInfo.planId
            planId?.let {
                if(planId.isNotEmpty()) more["planId"]= it
            }
            val planName = userInfo.planName
            planName?.let {
                if(planName.isNotEmpty()) more["planName"]= it
            }

            val appFirstChannel = userInfo.appFirstChannel
            appFirstChannel?.let {
                // Saves appFirstChannel when it is non-empty, and the current app channel when it
                // is null or empty.
                if(appFirstChannel.isEmpty()) SdkManager.getInstance().saveAppChannel(
                    AppUtils.getAppChannel()
                ) else SdkManager.getInstance().saveAppChannel(
                    appFirstChannel
                )
            }?:run {  SdkManager.getInstance().saveAppChannel(
                AppUtils.getAppChannel()
            ) }

            SdkManager.getInstance().setMoreAppInfo(more)
        }
    }

    /**
     * 保存用户的account
     */
    fun saveAccount(account:String){
        if(userInfo!=null){
            userInfo!!.account=account
            saveUserInfo(userInfo)
        }
    }

    /**
     * 获取用户的登录token
     */
    fun getToken():String?{
        return getUserInfo()?.token
    }

    /**
     *   用户-隐私
     */
    fun getUserPrivacy():String{
        return BaseConstants.USER_PRIVACY
    }

    /**
     * 用户-协议
     */
    fun getUserAgreement():String{
        return BaseConstants.USER_AGREEMENT
    }

    /**
     * 刷新用户数据
     */
    private fun getTurists(token: String?){
        // Built the same way as in synTurists, so both paths send the same request.
        val params: MutableMap<String, Any> = HashMap()
        params["apiTokenRequired"]=true
        val vo=PhoneVo()
        vo.initPhone(BaseManager.applicationContext)
        val deviceInfo= Gson().toJson(vo)
        params["deviceInfo"]=deviceInfo
        token?.let {
            params["token"]=token
        }
        //根据设备生成用户信息
        RetrofitRequest.sendPostRequest("/login/v1/tourists", params, object : Subscriber<UserVo>(){
            override fun onResult(vo: UserVo?) {
                saveUserInfo(vo)
                onUserInitListener?.onInitRemoteSuccess()
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                // A user already cached counts as initialized, so onInitFailed is reported only
                // when nothing is stored.
                if(userInfo==null){
                    onUserInitListener?.onInitFailed()
                }
            }
        })
    }

    suspend fun synTurists(token: String?):UserVo?{
        val params: MutableMap<String, Any> = HashMap()
        params["apiTokenRequired"]=true
        val vo=PhoneVo()
        vo.initPhone(BaseManager.applicationContext)
        val deviceInfo= Gson().toJson(vo)
        params["deviceInfo"]=deviceInfo
        token?.let {
            params["token"]=token
        }
        val type = object : TypeToken<UserVo>(){}.type
        return RetrofitRequest.synSendPostRequest<UserVo?>("/login/v1/tourists", params)
    }

    /**
     * 自动检测剪切板是否有邀请码，如果有则提交邀请码
     */
    fun sendInviteCode(){
        // Submits a clipboard code only for a user who counts as logged in under isLogin.
        if(isLogin()){
            getClipText()
        }
    }

    private fun getClipText(){
        val clipboard: ClipboardManager = BaseManager.applicationContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 是否有消息，检查是否包含数据
        if (clipboard.hasPrimaryClip()) {
            // 获得ClipData内容
            val clip = clipboard.primaryClip
            // 获得数据最上层的文本数据
            val inputText =  clip?.getItemAt(0)?.text
            // A missing clip text becomes the string "null", which fails the prefix check below.
            val string = inputText.toString()
            // Everything after the prefix is sent as the code: "wadxg&ABC" submits "ABC".
            if(string.startsWith("wadxg&")){
                //匹配成功
                inputInviteCode(string.substringAfter("wadxg&"))
            }
        }
    }

    private fun inputInviteCode(code:String){
        val params: MutableMap<String, Any> = HashMap()
        params["invitationCode"]=code
        params["place"]=0
        //填充邀请码
        RetrofitRequest.sendPostRequest("/candy/invite/inputInvitationCode", params, object : Subscriber<Any?>(){
            // The reply is ignored, and no failure handling is added here.
            override fun onResult(result: Any?) {

            }
        })
    }

}
