package com.torverex.report.module.model;

import com.torverex.base.resource.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格选区信息
 */
public class TableSpec {
    /**
     * Holds one size per column and one per row. The setters store the given list as is, and the
     * getters return it without copying.
     */
    private List<Integer> columnSizes = new ArrayList<>();
    private List<Integer> rowSizes = new ArrayList<>();
    private int startRow, startColumn;
    private int rowCount, columnCount;
    private int marginTop;
    private int marginLeft;

    public List<Integer> getColumnSizes() {
        return columnSizes;
    }

    public void setColumnSizes(List<Integer> columnSizes) {
        this.columnSizes = columnSizes;
    }

    public List<Integer> getRowSizes() {
        return rowSizes;
    }

    public void setRowSizes(List<Integer> rowSizes) {
        this.rowSizes = rowSizes;
    }

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    /**
     * Margins are left out, so two specs that differ only in marginTop or marginLeft compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TableSpec tableSpec = (TableSpec) o;
        return startRow == tableSpec.startRow &&
                startColumn == tableSpec.startColumn &&
                rowCount == tableSpec.rowCount &&
                columnCount == tableSpec.columnCount &&
               ObjectUtils.equals(columnSizes,tableSpec.columnSizes) &&
               ObjectUtils.equals(rowSizes,tableSpec.rowSizes);
    }

    /**
     * This hashes exactly the fields equals compares, so equal specs always hash alike. Adding a
     * field to one of the two methods means adding it to the other.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hash(columnSizes,rowSizes,startRow, startColumn, rowCount, columnCount);
    }
}
