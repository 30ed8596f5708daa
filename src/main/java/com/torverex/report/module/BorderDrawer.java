/*
 * Collects the border lines and rounded-corner drawers for one grid cell and paints them on a
 * Canvas. Callers first fill it through the four add methods, using the cell's current pixel
 * edges. draw then paints everything at those coordinates, and drawCell repaints it relative to
 * new cell bounds, which is how a cached instance is reused after its cell moves. When a side has
 * one BorderSpec it becomes a single line along the whole edge. When it has several, the edge is
 * split into consecutive segments whose lengths come from the grid's row heights or column widths.
 */
package com.torverex.report.module;

import android.graphics.Canvas;

import com.torverex.report.module.model.BorderSpec;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellBorderConfig;
import com.torverex.report.module.model.CellGrid;

import java.util.ArrayList;
import java.util.List;

public class BorderDrawer {

    /**
     * Lines are grouped by side. Both draw paths paint left, top, right, bottom and then corners,
     * so corner drawers paint over the straight lines.
     */
    private ArrayList<BorderLine> leftLines = new ArrayList<>();
    private ArrayList<BorderLine> topLines = new ArrayList<>();
    private ArrayList<BorderLine> rightLines = new ArrayList<>();
    private ArrayList<BorderLine> bottomLines = new ArrayList<>();
    private ArrayList<CellBorderDrawer> cornerLines = new ArrayList<>();

    /**
     * Paints each line and corner at the absolute coordinates it was built with.
     */
    public void draw(Canvas canvas, float scaleFactor) {
        if (leftLines != null) {
            drawLines(leftLines, canvas, scaleFactor);
        }

        if (topLines != null) {
            drawLines(topLines, canvas, scaleFactor);
        }

        if (rightLines != null) {
            drawLines(rightLines, canvas, scaleFactor);
        }

        if (bottomLines != null) {
            drawLines(bottomLines, canvas, scaleFactor);
        }

        if (cornerLines != null) {
            drawCorners(cornerLines, canvas, scaleFactor);
        }
    }

    private void drawLines(ArrayList<BorderLine> borderLines, Canvas canvas, float scaleFactor) {
        int size = borderLines.size();
        for (int i = 0; i < size; i++) {
            borderLines.get(i).draw(canvas, scaleFactor);
        }
    }

    private void drawCorners(ArrayList<CellBorderDrawer> borderCorners, Canvas canvas, float scaleFactor) {
        int size = borderCorners.size();
        for (int i = 0; i < size; i++) {
            borderCorners.get(i).draw(canvas, scaleFactor);
        }
    }

    /**
     * The parameter order is top, left, right, bottom. Each list is anchored at the corner its
     * lines were built from: topLines at (left, top), rightLines at (right, top), bottomLines at
     * (left, bottom).
     */
    public void drawCell(Canvas canvas, int top, int left, int right, int bottom, float scaleFactor) {
        if (leftLines != null) {
            // Left lines are anchored at (left, top), the same point as top lines.
            drawLinesAt(leftLines, canvas, left, top, scaleFactor);
        }

        if (topLines != null) {
            drawLinesAt(topLines, canvas, left, top, scaleFactor);
        }

        if (rightLines != null) {
            drawLinesAt(rightLines, canvas, right, top, scaleFactor);
        }

        if (bottomLines != null) {
            drawLinesAt(bottomLines, canvas, left, bottom, scaleFactor);
        }

        if (cornerLines != null) {
            // Corner drawers receive all four bounds, in the same top, left, right, bottom order.
            drawCornersAt(cornerLines, canvas, top, left, right, bottom, scaleFactor);
        }
    }

    private void drawLinesAt(ArrayList<BorderLine> borderLines, Canvas canvas, float left, float top, float scaleFactor) {
        int size = borderLines.size();
        // An empty list returns before the loop.
        if (size <= 0) return;

        for (int i = 0; i < size; i++) {
            borderLines.get(i).drawAt(canvas, left, top, scaleFactor);
        }
    }

    private void drawCornersAt(ArrayList<CellBorderDrawer> borderCorners, Canvas canvas, float top, float left, float right, float bottom, float scaleFactor) {
        int size = borderCorners.size();
        if (size <= 0) return;

        for (int i = 0; i < size; i++) {
            borderCorners.get(i).drawWithOffset(canvas, top, left, right, bottom, scaleFactor);
        }
    }

    public void addLeftBorders(BorderSpec[] borderSpecs, float startX, float startY, float endX, float endY
            , Cell cell, CellGrid tableInfo, CellBorderConfig borderConfig) {

        // Position codes passed to BorderLine are 0 left, 1 right, 2 top and 3 bottom. An empty
        // spec array takes the else branch, and its loop adds nothing. In the segment branch, endX
        // and endY are unused because the segments keep startX and derive their ends from row
        // heights.
        if (borderSpecs.length == 1) {
            leftLines.add(new BorderLine(borderSpecs[0], startX, startY, endX, endY, 0, 0, borderConfig, 0));
        } else {
            addVerticalSegments(this.leftLines, borderSpecs, startX, startY, cell, tableInfo, borderConfig, 0);
        }
    }

    public void addRightBorders(BorderSpec[] borderSpecs,  float startX, float startY, float endX, float endY
            , Cell cell, CellGrid tableInfo, CellBorderConfig borderConfig) {

        if (borderSpecs.length == 1) {
            // The same split as the left side, with position code 1.
            rightLines.add(new BorderLine(borderSpecs[0], startX, startY, endX, endY, 0, 0, borderConfig, 1));
        } else {
            addVerticalSegments(this.rightLines, borderSpecs, startX, startY, cell, tableInfo, borderConfig, 1);
        }
    }


    /**
     * Builds one segment per spec, each spanning the sizes of span entries starting at the cell's
     * row. Each segment runs from startY + preceding total to that plus its own length, and the
     * preceding total is passed as offsetY. For example, sizes 20, 30, 40 from row 0 with spans 1
     * and 2 give startY..startY+20 and startY+20..startY+90, with offsets 0 and 20. get() throws if
     * the spans run past the list.
     */
    private void addVerticalSegments(List<BorderLine> borderLines, BorderSpec[] borderSpecs, float startX, float startY
            , Cell cell, CellGrid tableInfo, CellBorderConfig borderConfig, int position) {
        int cellRow = cell.getRow();
        float lastOffset = 0;
        List<Integer> rowHeights = tableInfo.getLayoutSpec().getRowHeights();
        int borderLength = borderSpecs.length;
        for (int i = 0; i < borderLength; i++) {
            BorderSpec borderSpec = borderSpecs[i];
            int span = borderSpec.getSpan();
            double distance = 0;
            for (int j = 0; j < span; ++j) {
                distance += rowHeights.get(cellRow + j);
            }

            // x stays at startX for both ends. lastOffset is also stored as offsetY so drawLinesAt
            // can place the segment below the cell's top edge.
            borderLines.add(new BorderLine(borderSpec, startX, startY + lastOffset, startX, startY + lastOffset + (float)distance, 0
                    , lastOffset, borderConfig, position));

            // The next spec starts on the row just after this one's span.
            cellRow += borderSpec.getSpan();
            lastOffset += distance;
        }
    }

    public void addTopBorders(BorderSpec[] borderSpecs, float startX, float startY, float endX, float endY
            , Cell cell, CellGrid tableInfo, CellBorderConfig borderConfig) {
        // Corner drawers are added only in the single-spec case. A rounded top-left adds corner 0
        // over the whole segment, and a rounded top-right adds corner 1 at its end point.
        if (borderSpecs.length == 1) {
            // One top line, position code 2, with no offsets.
            topLines.add(new BorderLine(borderSpecs[0], startX, startY, endX, endY, 0, 0, borderConfig, 2));

            if (borderConfig != null) {
                if (borderConfig.isTopLeft()) {
                    cornerLines.add(new CellBorderDrawer(borderSpecs[0], startX, startY, endX, endY, 0, 0, borderConfig, 0));
                }

                if (borderConfig.isTopRight()) {
                    // The top-right corner gets the segment's end point as both its start and end.
                    cornerLines.add(new CellBorderDrawer(borderSpecs[0], endX, endY, endX, endY, 0, 0, borderConfig, 1));
                }
            }
        } else {
            addHorizontalSegments(this.topLines, borderSpecs, startX, startY, cell, tableInfo, borderConfig, 2);
        }
    }

    public void addBottomBorders(BorderSpec[] borderSpecs, float startX, float startY, float endX, float endY
            , Cell cell, CellGrid tableInfo, CellBorderConfig borderConfig) {
        if (borderSpecs.length == 1) {
            // One bottom line, position code 3, with no offsets.
            bottomLines.add(new BorderLine(borderSpecs[0], startX, startY, endX, endY, 0, 0, borderConfig, 3));
            // A rounded bottom-left adds corner 2 over the whole segment, and a rounded bottom-right
            // adds corner 3 at its end point.
            if (borderConfig != null) {
                if (borderConfig.isBottomLeft()) {
                    cornerLines.add(new CellBorderDrawer(borderSpecs[0], startX, startY, endX, endY, 0, 0, borderConfig, 2));
                }

                if (borderConfig.isBottomRight()) {
                    cornerLines.add(new CellBorderDrawer(borderSpecs[0], endX, endY, endX, endY, 0, 0, borderConfig, 3));
                }
            }
        } else {
            addHorizontalSegments(this.bottomLines, borderSpecs, startX, startY, cell, tableInfo, borderConfig, 3);
        }
    }

    /**
     * The horizontal form of addVerticalSegments, walking column widths from the cell's column and
     * storing the running total as offsetX. For example, widths 50, 60, 70, 80 with the cell in
     * column 1 and spans 2 then 1 give startX..startX+130 with offset 0 and startX+130..startX+210
     * with offset 130. get() throws if the spans run past the list.
     */
    private void addHorizontalSegments(List<BorderLine> borderLines, BorderSpec[] borderSpecs, float startX, float startY
            , Cell cell, CellGrid tableInfo, CellBorderConfig borderConfig, int position) {
        int cellColumn = cell.getColumn();
        float lastOffset = 0;
        List<Integer> columnWidths = tableInfo.getLayoutSpec().getColumnWidths();
        int borderLength = borderSpecs.length;
        for (int i = 0; i < borderLength; i++) {
            int span = borderSpecs[i].getSpan();
            double distance = 0;
            for (int j = 0; j < span; j++) {
                distance += columnWidths.get(cellColumn + j);
            }

            borderLines.add(new BorderLine(borderSpecs[i], startX + lastOffset, startY, startX + lastOffset + (float) distance, startY
                    , lastOffset, 0, borderConfig, position));

            // The next spec starts on the column just after this one's span.
            cellColumn += borderSpecs[i].getSpan();
            lastOffset += distance;
        }
    }
}
