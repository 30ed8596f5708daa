/*
 * Plain mutable value for one border segment, with no range checks. Width and colour start at zero
 * and style at null. Span starts at 1, so a segment whose span is never set covers a single row or
 * column.
 */
package com.torverex.report.module.model;

/**
 * One border segment of a cell side: its width in px, ARGB colour, line style ("solid", "dashed",
 * "dotted", "double") and the number of rows or columns it runs along.
 */
public class BorderSpec {
    private int width;
    private int color;
    private String style;
    private int span = 1;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }
}
