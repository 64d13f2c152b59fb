package com.dranero.adcommon.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * What has already been reported for one ad: its impression and its click.
 */
@Data
public class AdReportInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean reportPv;
    private boolean reportClick;
}
