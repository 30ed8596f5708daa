/*
 * Parses a JSON array of rows, each an array of cell objects, into a CellGrid, then links merged
 * cells to the cell that spans them. The grid and its CellParser share one reader, so rows and
 * cells are consumed from the same stream in order. Any failure while reading is logged and makes
 * the whole result null, and the reader is closed either way.
 */
package com.torverex.report.module.utils;

import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.parser.JSONReaderScanner;
import com.torverex.base.Logger;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格解析器
 */
public class GridParser extends TokenReader {

    private CellGrid grid;
    private JSONReader reader;
    private CellParser cellParser;

    public GridParser(String text) {
        super();
        grid = new CellGrid();
        reader = new JSONReader(new JSONReaderScanner(text));
        // 设置读取字符流 和  解析器
        super.setReader(reader);
        cellParser = new CellParser(reader);
    }

    public CellGrid parse() {
        try {
            parseRows();
        } catch (Exception e) {
            Logger.error("Gird 解析失败", e);
            return null;
        } finally {
            reader.close();
        }
        // Span linking runs only after a successful read, over the complete grid.
        mergeSpans();
        return grid;
    }

    private void parseRows() {
        reader.startArray();
        while (reader.hasNext()) {
            parseRow();
        }
        reader.endArray();
    }

    private void parseRow() {
        reader.startArray();
        List<Cell> cells = new ArrayList<>();
        grid.getRows().add(cells);
        while (reader.hasNext()) {
            Cell cell = cellParser.parseCell();
            cells.add(cell);
        }
        reader.endArray();
    }

    private void mergeSpans() {
        List<List<Cell>> rows = grid.getRows();
        int totalRow = rows.size(); // 行数
        // The column count is taken from the first row and used for every row.
        int totalColumn = totalRow > 0 ? rows.get(0).size() : 0;
        for (int i = 0; i < totalRow; i++) {
            for (int j = 0; j < totalColumn; j++) {
                Cell cell = grid.getCell(i, j);
                if (cell != null) {
                    applySpan(cell);
                }
            }
        }
    }

    private void applySpan(Cell cell) {
        if (cell.getRowSpan() == 1 && cell.getColSpan() == 1) { // 没有合并
            return;
        }
        // Every position in the span rectangle, starting at the cell's own row and column, gets
        // this cell as its parent. For example, row 1, column 2 with rowSpan 2 and colSpan 3
        // covers rows 1–2 and columns 2–4, six positions in all.
        for (int i = cell.getRow(), l = cell.getRow() + cell.getRowSpan(); i < l; i++) {
            for (int j = cell.getColumn(), s = cell.getColumn() + cell.getColSpan(); j < s; j++) {
                Cell sub = grid.getCell(i, j);
                if (sub != null) {
                    sub.setParent(cell);
                }
            }
        }
    }
}
