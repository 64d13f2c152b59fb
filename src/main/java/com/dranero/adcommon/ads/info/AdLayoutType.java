package com.dranero.adcommon.ads.info;

/**
 * Templates an own native ad can be rendered in.
 */
public enum AdLayoutType {
    /** one big image with text */
    ONE_IMAGE,
    /** image left, text right */
    LEFT_IMAGE,
    /** image right, text left */
    RIGHT_IMAGE,
    /** image above the text */
    TOP_IMAGE,
    /** image below the text */
    DOWN_IMAGE,
    /** three small images */
    THREE_IMAGE,
    /** text only */
    WORD,
    /** one big image, title above it */
    ONE_IMAGE_WITH_TOP_TITLE,
    /** three small images with the logo inside */
    THREE_IMAGE_WITH_IN_LOGO
}
