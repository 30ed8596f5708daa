/*
 * Mutable model of one table cell: its grid position and span, content, text and alignment
 * settings, borders, padding, a background image or drawable, and a link to a parent cell. Fields
 * are plain values with no checks, and whatever is set is returned unchanged. adapterType also
 * serves as the RecyclerView view type, and isHeader tests it for the value 1.
 */
package com.torverex.report.module.model;

import android.graphics.drawable.Drawable;

import com.torverex.report.module.content.CellContent;

public class Cell {
    /**
     * Absolute grid indexes; TableAdapter compares them with its window's start row and column to
     * find the cell's position.
     */
    private int row, column;
    /**
     * Both default to 1, so a cell covers a single slot until a span is set.
     */
    private int colSpan = 1, rowSpan = 1;
    /**
     * Read by TableAdapter as the view type; type 1 is bound as a placeholder.
     */
    private int adapterType;
    private String serverUrl;
    private ImageSource image; // 格子背景图片
    /**
     * TableAdapter uses this only when the image is missing or its URL is empty.
     */
    private Drawable background;
    private String horizontalAlign;
    private String verticalAlign;
    private TextStyle textStyle;
    private CellBorders borders;
    private boolean verticalText;
    private int rotation;
    private int textStyleType;
    private CellContent content;
    private boolean number;
    private int verticalTextDirection;
    /**
     * When set on a type 1 cell, TableAdapter anchors that placeholder slot to this cell's
     * position in its window.
     */
    private Cell parent;
    /**
     * The padding values go straight to View.setPadding, so they are in pixels.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Starts as an empty string rather than null.
     */
    private String contentType = "";
    private boolean iconVisible = true;
    private int lineSpacing = 0;

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public Cell getParent() {
        return parent;
    }

    public void setParent(Cell parent) {
        this.parent = parent;
    }

    public boolean isNumber() {
        return number;
    }

    public void setNumber(boolean number) {
        this.number = number;
    }

    public CellBorders getBorders() {
        return borders;
    }

    public void setBorders(CellBorders borders) {
        this.borders = borders;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public String toString() {
        // Content not set yet prints as null.
        return "row = " + row + ", col = " + column + ", rowSpan = " + rowSpan + ", colSpan = " + colSpan + ", text = " + content + ", adapterType = " + adapterType + ",isIconVisible = " + iconVisible;
    }

    /**
     * Type 1 is the same value TableAdapter binds as a placeholder, and applySpanLayout skips
     * parents for which this is true.
     */
    public boolean isHeader() {
        return adapterType == 1;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public ImageSource getImage() {
        return image;
    }

    public void setImage(ImageSource image) {
        this.image = image;
    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(String horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public boolean isVerticalText() {
        return verticalText;
    }

    public void setVerticalText(boolean verticalText) {
        this.verticalText = verticalText;
    }

    public int getVerticalTextDirection() {
        return verticalTextDirection;
    }

    public void setVerticalTextDirection(int verticalTextDirection) {
        this.verticalTextDirection = verticalTextDirection;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getTextStyleType() {
        return textStyleType;
    }

    public void setTextStyleType(int textStyleType) {
        this.textStyleType = textStyleType;
    }

    public CellContent getContent() {
        return content;
    }

    public void setContent(CellContent content) {
        this.content = content;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }
}
