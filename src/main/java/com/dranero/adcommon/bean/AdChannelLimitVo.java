package com.dranero.adcommon.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Response of the channel traffic-limit query: data "1" means the channel is limited.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class AdChannelLimitVo extends BasicRequestBean {
    private static final long serialVersionUID = 1L;

    private String data;

    public interface ChannelLimitListener {
        void onChannelHadLimit(String channelId);

        void onNoLimit();
    }
}
