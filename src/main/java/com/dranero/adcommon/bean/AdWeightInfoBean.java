package com.dranero.adcommon.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One waterfall entry.
 */
@Data
public class AdWeightInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** platform id: key of the combination app ids and the channelId of reports */
    private int platform;
    /** platform name, matched against ChannelType.getChannelName() ignoring case */
    private String code;
    /** server ad type to request from that platform */
    private int type;
    /** the platform's own placement id ("-1": use this entry's id) */
    private String id;
}
