package com.dranero.adcommon.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Base of every response bean of the SSP server: the JSON body of a request is parsed into a
 * subclass. code and msg are the envelope fields a response may carry.
 */
@Data
public class BasicRequestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String msg;
}
