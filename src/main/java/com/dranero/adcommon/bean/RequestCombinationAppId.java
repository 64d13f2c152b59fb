/*
 * Carries the list of platform app ids from the combination app-id request, on top of the code/msg
 * envelope.
 */
package com.dranero.adcommon.bean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Response of the combination app-id request.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class RequestCombinationAppId extends BasicRequestBean {
    private static final long serialVersionUID = 1L;

    private List<CombinationAppBean> data;
}
