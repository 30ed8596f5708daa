/*
 * Groups a cell's border settings: one array of border specs per side, plus the config for rounded
 * corners. An array lets a side carry several specs; every field starts null and is stored and
 * returned as given.
 */
package com.torverex.report.module.model;

public class CellBorders {
    private BorderSpec[] leftBorders;
    private BorderSpec[] topBorders;
    private BorderSpec[] rightBorders;
    private BorderSpec[] bottomBorders;
    /**
     * Holds the radius, corner flags and outer background colour for this cell's corners.
     */
    private CellBorderConfig borderConfig;

    public BorderSpec[] getLeftBorders() {
        return leftBorders;
    }

    public void setLeftBorders(BorderSpec[] leftBorders) {
        this.leftBorders = leftBorders;
    }

    public BorderSpec[] getTopBorders() {
        return topBorders;
    }

    public void setTopBorders(BorderSpec[] topBorders) {
        this.topBorders = topBorders;
    }

    public BorderSpec[] getRightBorders() {
        return rightBorders;
    }

    public void setRightBorders(BorderSpec[] rightBorders) {
        this.rightBorders = rightBorders;
    }

    public BorderSpec[] getBottomBorders() {
        return bottomBorders;
    }

    public void setBottomBorders(BorderSpec[] bottomBorders) {
        this.bottomBorders = bottomBorders;
    }

    public CellBorderConfig getBorderConfig() {
        return borderConfig;
    }

    public void setBorderConfig(CellBorderConfig borderConfig) {
        this.borderConfig = borderConfig;
    }

}
