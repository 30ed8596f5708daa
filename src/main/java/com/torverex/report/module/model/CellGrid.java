/*
 * Holds a table's cells as a list of rows, each a list of cells, plus the table layout spec.
 * getRow indexes the lists directly and throws on a bad index, while getCell and getCellAt return
 * null instead.
 */
package com.torverex.report.module.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 选区信息以及选区内的单元格数据
 *
 */
public class CellGrid {
    private TableSpec layoutSpec;
    private List<List<Cell>> rows = new ArrayList<>();

    public List<List<Cell>> getRows() {
        return rows;
    }

    public List<Cell> getRow(int row) {
        return rows.get(row);
    }

    /**
     * 返回某一行某一列的单元格，越界时返回null
     */
    public Cell getCell(int row, int column) {
        if (row < 0 || column < 0) {
            return null;
        }
        if (row >= rows.size()) {
            return null;
        }
        List<Cell> cellList = rows.get(row);
        if (column >= cellList.size()) {
            return null;
        }
        return cellList.get(column);
    }

    public Cell getCellAt(int index) {
        if (index < 0 || layoutSpec == null) {
            return null;
        }
        // Splits a flat index with the spec's column count: with 5 columns, index 12 is row 2,
        // column 2.
        int columnCount = layoutSpec.getColumnCount();
        return getCell(index / columnCount, index % columnCount);
    }

    public TableSpec getLayoutSpec() {
        return layoutSpec;
    }

    public void setLayoutSpec(TableSpec layoutSpec) {
        this.layoutSpec = layoutSpec;
    }
}
