package com.torverex.report.module.model;

/**
 * Which corners of a cell are rounded, their radius in px, and the colour outside the curve. Every
 * corner starts square and the radius at 0, which means no rounded corners. The colour defaults to
 * 0, which is transparent in Android's ARGB.
 */
public class CellBorderConfig {
    private boolean topLeft = false;
    private boolean topRight = false;
    private boolean bottomLeft = false;
    private boolean bottomRight = false;
    private int radius = 0;
    private int outerBackground;

    public boolean isTopLeft() {
        return topLeft;
    }

    public void setTopLeft(boolean topLeft) {
        this.topLeft = topLeft;
    }

    public boolean isTopRight() {
        return topRight;
    }

    public void setTopRight(boolean topRight) {
        this.topRight = topRight;
    }

    public boolean isBottomLeft() {
        return bottomLeft;
    }

    public void setBottomLeft(boolean bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public boolean isBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(boolean bottomRight) {
        this.bottomRight = bottomRight;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getOuterBackground() {
        return outerBackground;
    }

    public void setOuterBackground(int outerBackground) {
        this.outerBackground = outerBackground;
    }

}
