/*
 * Logs a user in with WeChat in two steps. loginByWeChat asks UMShareAPI for the WeChat profile,
 * and loginByWx posts that profile map to "/login/v1/weixin". On a user response, loginByWx does
 * several things in order: it records a login event, saves the user, drops the stored WeChat
 * authorization, hands the user id, channel and plan data to SdkManager, and then passes the token
 * to the caller. A cancel, an error, a missing profile map or a request failure ends in
 * loginFailed.
 */
package com.dranero.xftgx.manager

import android.annotation.SuppressLint
import android.app.Activity
import com.dranero.sspsdk.sdk.SdkManager
import com.dranero.xftgx.GameApplication
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.LogUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.HashMap

object LoginManager {

    const val TAG = "login_tag"

    /**
     * loginSuccess receives the server token. loginFailed receives a readable message, or null
     * when WeChat returned no profile map.
     */
    interface LoginCallBack {
        fun loginSuccess(token: String)
        fun loginFailed(msg: String?)
    }

    @SuppressLint("CheckResult")
    fun loginByWeChat(activity: Activity, loginCallBack: LoginCallBack) {
        LogUtils.d(TAG, "loginByWeChat")
        val umShareAPI = UMShareAPI.get(activity)
        // The listener's methods run as WeChat authorization progresses; onStart only logs.
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(media: SHARE_MEDIA?, action: Int, map: Map<String, String>?) {
                LogUtils.d(TAG, "onComplete")
                map?.let {
                    LogUtils.d(TAG, "map")
                    // The cast lets loginByWx add "type" to the same map that becomes the request
                    // body.
                    loginByWx(activity, it as MutableMap<String, Any>, loginCallBack)
                } ?: kotlin.run {
                    loginCallBack.loginFailed(null)
                }
            }

            override fun onCancel(media: SHARE_MEDIA?, action: Int) {
                // Cancel reports "取消登录" (login cancelled) and error reports "授权失败" (authorization
                // failed); the throwable is only logged.
                loginCallBack.loginFailed("取消登录")
                LogUtils.d(TAG, "onCancel")
            }

            override fun onError(media: SHARE_MEDIA?, action: Int, t: Throwable?) {
                loginCallBack.loginFailed("授权失败")
                LogUtils.d(TAG, "onError${t?.message}")
            }

            override fun onStart(media: SHARE_MEDIA?) {
                LogUtils.d(TAG, "onStart")
            }

        })
    }

    @SuppressLint("CheckResult")
    private fun loginByWx(activity: Activity, map: MutableMap<String, Any>, back: LoginCallBack) {
        // The type is sent as the string "0" next to the WeChat profile fields.
        map["type"] = 0.toString()
        RetrofitRequest.sendPostRequest("/login/v1/weixin", map, object : Subscriber<UserVo>() {
            override fun onResult(vo: UserVo?) {
                LogUtils.d(TAG, vo.toString())
                vo?.let {
                    BuryingPointConstantUtils.userLoginEvent(vo.user_id.toString())
                    UserManager.saveUserInfo(vo)
                    //切换账号，删除登录信息，下次登录重新授权一次
                    UMShareAPI.get(GameApplication.getApplication())
                        .deleteOauth(activity, SHARE_MEDIA.WEIXIN, null)

                    SdkManager.getInstance().saveUserId(vo.user_id.toString())
                    // Uses the server's first channel when it is non-empty, otherwise the app's
                    // own channel. For example, an appFirstChannel of null or "" falls back to
                    // AppUtils.getAppChannel().
                    if (vo.appFirstChannel.isNullOrEmpty()) {
                        SdkManager.getInstance().saveAppChannel(AppUtils.getAppChannel())

                    } else {
                        SdkManager.getInstance().saveAppChannel(vo.appFirstChannel)
                    }
                    //服务器返回新老用户区分
                    val map = HashMap<String, String>()
                    map["newUser"] = vo.newUser.toString()
                    // newUser is always present; planId and planName are added only when
                    // non-empty, so the map holds one to three keys.
                    if (!vo.planId.isNullOrEmpty()) {
                        map["planId"] = vo.planId.toString()
                    }
                    if (!vo.planName.isNullOrEmpty()) {
                        map["planName"] = vo.planName.toString()
                    }
                    SdkManager.getInstance().setMoreAppInfo(map)

                    // The token is reported only after the user, the channel and the extra info
                    // have all been saved.
                    back.loginSuccess(it.token)
                }
            }

            // A server or network failure forwards the failure message; the code is only available
            // here and is not passed on.
            override fun onAfterFailure(code: Int, msg: String?) {
                back.loginFailed(msg)
                LogUtils.d(TAG, "onAfterFailure")
            }

        })
    }
}
