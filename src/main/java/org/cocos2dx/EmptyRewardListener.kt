/*
 * A reward-video listener whose single callback ignores every argument it receives.
 */
package org.cocos2dx

import com.zendera.module_base.listener.abs.OnGetRewardListener

internal object EmptyRewardListener: OnGetRewardListener {
    override fun getReward(adId: String?, isAdClose: Boolean,
                           isRewardVerify: Boolean, isAdError: Boolean) {
    }
}
