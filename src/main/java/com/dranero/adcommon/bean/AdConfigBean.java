package com.dranero.adcommon.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Response of the slot-config request. data is the DES cipher text (hex) of a JSON list of
 * {@link AdConfigPlaceConfig}; adConfigTamp is the config version.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class AdConfigBean extends BasicRequestBean {
    private static final long serialVersionUID = 1L;

    private String data;
    private String adConfigTamp;

    /** One element of the decrypted list: a slot id and its config. */
    @Data
    public static class AdConfigPlaceConfig {
        private String adSlotId;
        private AdPlaceConfigBean adConfig;
    }
}
