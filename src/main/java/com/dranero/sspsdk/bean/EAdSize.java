package com.dranero.sspsdk.bean;

/**
 * Size asked for an express ad view (dp; -1 full width, -2 automatic height, as the networks read it).
 */
public class EAdSize {

    private final int width;
    private final int height;

    public EAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
