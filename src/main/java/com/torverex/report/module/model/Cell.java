package com.torverex.report.module.model;

import android.graphics.drawable.Drawable;

import com.torverex.report.module.content.CellContent;

/**
 * One grid cell. row and column are absolute grid indices, which the adapter compares against its
 * window.
 */
public class Cell {
    private int row, column;
    /**
     * Spans default to 1, so a cell with no span set occupies one slot.
     */
    private int colSpan = 1, rowSpan = 1;
    private int adapterType;
    private String label;
    private ImageSource image; // 格子背景图片
    /**
     * Used only when the image is null or has an empty URL.
     */
    private Drawable background;
    private String formatPattern;
    private String dataType;
    private TextStyle textStyle;
    private CellBorders borders;
    private boolean bold;
    private int horizontalAlign;
    private int verticalAlign;
    private CellContent text;
    private boolean wrapText;
    private int spanWidth;
    /**
     * For a cell covered by a span, this is the cell that owns the span. The adapter anchors the
     * placeholder to this parent's position.
     */
    private Cell parent;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Defaults to an empty string rather than null.
     */
    private String tag = "";
    /**
     * The icon is shown unless it is turned off.
     */
    private boolean iconVisible = true;
    private int iconPadding = 0;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public boolean isWrapText() {
        return wrapText;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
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
        // A text not set yet prints as null.
        return "row = " + row + ", col = " + column + ", rowSpan = " + rowSpan + ", colSpan = " + colSpan + ", text = " + text + ", adapterType = " + adapterType + ",isIconVisible = " + iconVisible;
    }

    /**
     * Adapter type 1 marks a header. Placeholders whose parent is a header get no span layout.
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

    public String getFormatPattern() {
        return formatPattern;
    }

    public void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public int getSpanWidth() {
        return spanWidth;
    }

    public void setSpanWidth(int spanWidth) {
        this.spanWidth = spanWidth;
    }

    public int getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(int horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public int getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public CellContent getText() {
        return text;
    }

    public void setText(CellContent text) {
        this.text = text;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
    }

    public int getIconPadding() {
        return iconPadding;
    }
}
