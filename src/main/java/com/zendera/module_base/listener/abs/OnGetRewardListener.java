/*
 * Callback that receives an ad id plus close, reward-verified and error flags.
 */
package com.zendera.module_base.listener.abs;

/**
 * 领取奖励监听
 */
public interface OnGetRewardListener {
    void getReward(String adId,boolean isAdClose,boolean isRewardVerify,boolean isAdError);
}
