package com.dranero.adcommon.bean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Response of the waterfall ("juhe") request: the ordered platform list of a slot and the
 * slot-config version.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class AdWeight extends BasicRequestBean {
    private static final long serialVersionUID = 1L;

    private List<AdWeightInfoBean> data;
    private String adConfigTamp;
}
