package com.dranero.adcommon.bean;

import lombok.Data;

/**
 * Touch coordinates of a click on an ad view, kept as the view's tag: screen coordinates of the
 * down and up events, and the same events relative to the view.
 */
@Data
public class AdEventBean {
    private float dx;
    private float dy;
    private float ux;
    private float uy;
    private float viewDx;
    private float viewDy;
    private float viewUx;
    private float viewUy;
}
