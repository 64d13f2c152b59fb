package com.dranero.adcommon.bean;

/**
 * Response of a status report: msg "1" on a click report means the user clicks too often.
 * (msg is the envelope field of {@link BasicRequestBean}.)
 */
public class AdReportResult extends BasicRequestBean {
    private static final long serialVersionUID = 1L;
}
