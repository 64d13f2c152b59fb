package com.dranero.adcommon.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One name/value attribute of a native creative template (names like "广告标题", "图片").
 */
@Data
public class AdNativeAttrsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
}
