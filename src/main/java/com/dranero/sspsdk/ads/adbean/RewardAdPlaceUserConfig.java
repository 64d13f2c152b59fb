package com.dranero.sspsdk.ads.adbean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Reward video wishes: the reward sent to the network and the user it is for.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class RewardAdPlaceUserConfig extends AdPlaceUserConfig {

    private String rewardName;

    private int rewardCount;

    private String userId;

    /**
     * 1 portrait, 2 landscape; 0 keeps the network's default.
     */
    private int orientation;
}
