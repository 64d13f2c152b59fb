package com.dranero.adcommon.bean;

import com.dranero.adcommon.ads.info.AdType;

import java.io.Serializable;

import lombok.Data;

/**
 * Display config of one ad slot, from the slot-config request. A key missing from the JSON keeps
 * the default given here; flags are 1 (on) / 0 (off), scales multiply the default sizes and are
 * ignored when not positive.
 */
@Data
public class AdPlaceConfigBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** countdown of splash/interstitial ads, in seconds, when the config gives none */
    public static final int DEFAULT_COUNT_TIME = 5;

    /** server ad type of the slot (7 is the push slot) */
    private int adType;
    /** show the network logo next to the "广告" mark */
    private int showAdLogo = 1;
    /** show the close button */
    private int showCloseView = 1;
    private float closeViewScale;
    /** show the countdown / skip view */
    private int showJumpView = 1;
    private float jumpViewScale;
    /** countdown length in seconds */
    private int maxCountTime;
    /** ad size (px or ratio); 0 means not set */
    private int adWidth;
    private int adHeight;
    /** share of the screen an interstitial takes */
    private float viewScale;
    /** banner rotation on (1) / off (0), and its period in seconds */
    private int isSwitchRequest;
    private int requestTime;
    /** how many ads one request asks for */
    private int adNumber;

    /**
     * Fills the values the config left unset for the slot opened as adType: the slot's type, a
     * countdown of DEFAULT_COUNT_TIME seconds and one ad per request. Values that are set stay.
     */
    public void checkParam(AdType adType) {
        if (this.adType <= 0 && adType != null) {
            this.adType = adType.getValue();
        }
        if (maxCountTime <= 0) {
            maxCountTime = DEFAULT_COUNT_TIME;
        }
        if (adNumber <= 0) {
            adNumber = 1;
        }
    }
}
