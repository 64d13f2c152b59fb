package com.dranero.adcommon.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A third-party platform's app id: ch is the platform id ("5" GDT, "14" TT, ...), key its app id.
 */
@Data
public class CombinationAppBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ch;
    private String key;
}
