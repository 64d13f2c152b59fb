/*
 * Reacts to integer bus codes. Only the token-expired code shows a login-expired toast and clears
 * stored user info, while other codes and null do nothing.
 */
package org.cocos2dx

import com.zendera.module_base.config.BusManager
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.utils.ToastUtils
import rx.functions.Action1

internal object LoginExpiredHandler : Action1<Int> {
    override fun call(code: Int?) {
        // 102 表示Token过期
        if (code == BusManager.CODE_TOKEN_PAST) {
            //Token失效，清楚用户信息
            ToastUtils.show("您的登录已过期")
            UserManager.clearUserInfo()
        }

    }
}
