package org.cocos2dx

import com.zendera.module_base.listener.abs.OnGetRewardListener

/**
 * Shared stateless listener; every reward callback does nothing.
 */
internal object EmptyRewardListener: OnGetRewardListener {
    override fun getReward(adToken: String?, isLoadActive: Boolean,
                           isReadyForReward: Boolean, isRewardCompleted: Boolean) {
    }
}
