package com.dranero.adcommon.bean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Response of the ad-control request. data is JSON text of an {@link AdConfigSys}.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class AdControlConfig extends BasicRequestBean {
    private static final long serialVersionUID = 1L;

    private String data;

    /** { "h5": [ { "url": "...", "num": 3 }, ... ] } */
    @Data
    public static class AdConfigSys {
        /** default H5 ads, in the order they are tried */
        private List<H5Ad> h5;

        /**
         * H5 URL to its daily show limit, keeping the list order. Entries without a URL are left
         * out; a later entry with the same URL replaces the limit of the earlier one.
         */
        public Map<String, Integer> toDefaultMap() {
            Map<String, Integer> map = new LinkedHashMap<>();
            if (h5 != null) {
                for (H5Ad ad : h5) {
                    if (ad != null && ad.getUrl() != null && ad.getUrl().length() > 0) {
                        map.put(ad.getUrl(), ad.getNum());
                    }
                }
            }
            return map;
        }
    }

    @Data
    public static class H5Ad {
        private String url;
        /** daily limit */
        private int num;
    }
}
