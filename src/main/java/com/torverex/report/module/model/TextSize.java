/*
 * Mutable pair of doubles with no checks. The no-argument constructor leaves both at zero, and
 * negative values are stored as given.
 */
package com.torverex.report.module.model;

/** A measured text box, in px. */
public class TextSize {
    private double width;
    private double height;

    public TextSize() {
    }

    public TextSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
