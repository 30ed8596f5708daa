/*
 * Immutable mapping for one pane's window, fixed at construction.
 */
package com.torverex.report.module.utils;

/**
 * Maps a pane's adapter position to the cell's index in the whole grid (row * columns + column),
 * for the pane's window that starts at startRow, startColumn and is windowColumns wide.
 */
public class DimensionUtils {
    private final int startRow;
    private final int startColumn;
    private final int windowColumns;

    public DimensionUtils(int startRow, int startColumn, int windowColumns) {
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.windowColumns = windowColumns;
    }

    /**
     * Adapter positions run row-major through the window. With startRow 2, startColumn 3,
     * windowColumns 4, colNumber 10 and position 5: row is 5/4+2 = 3, column is 5%4+3 = 4, and the
     * index is 3*10+4 = 34. A negative position gives -1, and so does a window with no columns,
     * which would otherwise divide by zero.
     */
    public int getCellIndex(int adapterPosition, int colNumber) {
        if (adapterPosition < 0 || windowColumns == 0) {
            return -1;
        }
        int row = adapterPosition / windowColumns + startRow;
        int column = adapterPosition % windowColumns + startColumn;
        return row * colNumber + column;
    }
}
