/*
 * Describes the layout of a table selection: row heights and column widths, row and column counts,
 * frozen row and column counts, and top and left margins. equals and hashCode cover the counts,
 * frozen counts and both size lists but not the margins, so two specs that differ only in margins
 * are equal. CellGrid.getCellAt relies on columnCount to turn a flat index into a row and a
 * column.
 */
package com.torverex.report.module.model;

import com.torverex.base.resource.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格选区信息
 */
public class TableSpec {
    /**
     * Holds one size per column and one per row, in px. The setters store the given list as is, and
     * the getters return it without copying.
     */
    private List<Integer> rowHeights = new ArrayList<>();
    private List<Integer> columnWidths = new ArrayList<>();
    /**
     * Set independently of the size lists; nothing here checks that the counts match the list
     * lengths.
     */
    private int rowCount, columnCount;
    private int frozenRowCount, frozenColumnCount;
    private int marginTop;
    private int marginLeft;

    public List<Integer> getRowHeights() {
        return rowHeights;
    }

    public void setRowHeights(List<Integer> rowHeights) {
        this.rowHeights = rowHeights;
    }

    public List<Integer> getColumnWidths() {
        return columnWidths;
    }

    public void setColumnWidths(List<Integer> columnWidths) {
        this.columnWidths = columnWidths;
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

    public int getFrozenRowCount() {
        return frozenRowCount;
    }

    public void setFrozenRowCount(int frozenRowCount) {
        this.frozenRowCount = frozenRowCount;
    }

    public int getFrozenColumnCount() {
        return frozenColumnCount;
    }

    public void setFrozenColumnCount(int frozenColumnCount) {
        this.frozenColumnCount = frozenColumnCount;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Classes are compared with getClass, so a subclass instance is never equal to a plain
        // TableSpec.
        if (o == null || getClass() != o.getClass()) return false;
        TableSpec tableSpec = (TableSpec) o;
        return rowCount == tableSpec.rowCount &&
                columnCount == tableSpec.columnCount &&
                frozenRowCount == tableSpec.frozenRowCount &&
                frozenColumnCount == tableSpec.frozenColumnCount &&
               ObjectUtils.equals(rowHeights,tableSpec.rowHeights) &&
               ObjectUtils.equals(columnWidths,tableSpec.columnWidths);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal specs give equal hashes.
        return ObjectUtils.hash(rowHeights,columnWidths,rowCount, columnCount, frozenRowCount, frozenColumnCount);
    }
}
