package com.garberex.component.responsiveui.status;

/**
 * Stand-in for the vendor UI library's window layout feature
 * (com.garberex.component.responsiveui.status.WindowFeature): the window's width and height in dp.
 */
public class WindowFeature {
    private final int widthDp;
    private final int heightDp;

    public WindowFeature(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }
}
