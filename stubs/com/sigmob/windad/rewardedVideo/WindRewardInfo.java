// Stand-in for Sigmob SDK's com.sigmob.windad.rewardedVideo.WindRewardInfo.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
