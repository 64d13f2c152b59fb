package com.zendera.module_base.burypoint

import com.umeng.analytics.MobclickAgent

/**
 * Tells Umeng who signed in and through which channel (the counterpart of userLogoutEvent's
 * onProfileSignOff).
 */
class UserLoginEventTask(private val channel: String?, private val userId: String?) : Runnable {
    override fun run() {
        MobclickAgent.onProfileSignIn(channel, userId)
    }
}
