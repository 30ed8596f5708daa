package com.torverex.report.module.model;

/**
 * Every side starts disabled and style starts at 0, which means no rounded corners. The color
 * defaults to 0, which is transparent in Android's ARGB.
 */
public class CellBorderConfig {
    private boolean leftEnabled = false;
    private boolean topEnabled = false;
    private boolean rightEnabled = false;
    private boolean bottomEnabled = false;
    /**
     * CellBorderDrawer uses this as the corner radius in pixels of path space.
     */
    private int style = 0;
    private int color;

    public boolean isLeftEnabled() {
        return leftEnabled;
    }

    public void setLeftEnabled(boolean leftEnabled) {
        this.leftEnabled = leftEnabled;
    }

    public boolean isTopEnabled() {
        return topEnabled;
    }

    public void setTopEnabled(boolean topEnabled) {
        this.topEnabled = topEnabled;
    }

    public boolean isRightEnabled() {
        return rightEnabled;
    }

    public void setRightEnabled(boolean rightEnabled) {
        this.rightEnabled = rightEnabled;
    }

    public boolean isBottomEnabled() {
        return bottomEnabled;
    }

    public void setBottomEnabled(boolean bottomEnabled) {
        this.bottomEnabled = bottomEnabled;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
