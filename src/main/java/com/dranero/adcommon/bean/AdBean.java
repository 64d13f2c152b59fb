package com.dranero.adcommon.bean;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Response of the ad request: { "data": { "code", "message", "adList": [..], "defaultAd": [..],
 * "adConfigTamp" } }.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class AdBean extends BasicRequestBean {
    private static final long serialVersionUID = 1L;

    private DataBean data;

    @Data
    public static class DataBean {
        /** numeric text, parsed by the caller */
        private String code;
        private String message;
        private List<AdEmarNativeInfoDataImp> adList;
        /** ads shown when the whole waterfall found nothing */
        private List<AdEmarNativeInfoDataImp> defaultAd;
        /** slot-config version; a different value makes the client refetch the config */
        private String adConfigTamp;
    }
}
