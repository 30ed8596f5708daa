/*
 * Builds FCTReportView grids from JSON strings and shows them through the same createView, command
 * and idle calls JS drives. It then reads back what each pane shows and which events reached the
 * bridge. report() is the one entry point: sizeInfo goes in as the view is created, initData
 * follows, and idle() runs the posted work, so the panes have children when it returns. texts,
 * viewOf and events only read. tap drives input and then advances the looper so delayed messages
 * have run.
 */
package com.torverex.report;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.torverex.BridgeTest;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.content.TextCellData;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.utils.PageRecyclerView;
import com.torverex.stubs.JsBridge;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shows FCTReportView as JS does, with grid JSON a test writes, and reads what it shows and sends. */
public abstract class ReportBase extends BridgeTest {

    /** One cell object of initData; extra is more JSON members (style, content ...). */
    static String cell(int row, int col, int rowSpan, int colSpan, String text, String extra) {
        // text and extra go in as they are, unescaped: a caller wanting a JSON newline passes
        // "a\\nb". A rowSpan and colSpan of 0 mark a cell covered by a merge.
        return "{\"position\":{\"row\":" + row + ",\"col\":" + col + ",\"rowSpan\":" + rowSpan + ",\"colSpan\":" + colSpan + "},"
                + "\"content\":{\"type\":\"text\",\"value\":\"" + text + "\"}" + (extra == null ? "" : "," + extra) + "}";
    }

    static String sizeInfo(int frozenRow, int frozenCol, String colWidth, String rowHeight, int rows, int cols) {
        // colWidth and rowHeight are raw JSON arrays, one entry per column or row.
        return "{\"colCount\":" + cols + ",\"rowCount\":" + rows + ",\"frozenCol\":" + frozenCol + ",\"frozenRow\":" + frozenRow
                + ",\"colWidth\":" + colWidth + ",\"rowHeight\":" + rowHeight + "}";
    }

    /** A 3 x 3 grid, its first row and column frozen; cell (1,1) spans two columns. */
    protected ReportView report() {
        StringBuilder grid = new StringBuilder("[");
        for (int r = 0; r < 3; r++) {
            grid.append(r == 0 ? "[" : ",[");
            for (int c = 0; c < 3; c++) {
                // (1,2) is the cell the merged (1,1) covers, so it gets spans 0 and 0 while (1,1)
                // gets colSpan 2.
                boolean covered = r == 1 && c == 2;
                grid.append(c == 0 ? "" : ",").append(cell(r, c, covered ? 0 : 1, covered ? 0 : (r == 1 && c == 1 ? 2 : 1), "r" + r + "c" + c, null));
            }
            grid.append("]");
        }
        // Columns are 100 wide and rows 30 high, so cell (1,1) covers x 100 to 300 and y 30 to 60.
        return report(sizeInfo(1, 1, "[100,100,100]", "[30,30,30]", 3, 3), grid.append("]").toString());
    }

    protected ReportView report(String sizeInfo, String grid) {
        ReportView view = createView("FCTReportView", "sizeInfo", sizeInfo);
        command("FCTReportView", view, "initData", grid);
        idle();
        return view;
    }

    static PageRecyclerView pane(ReportView view, int index) {
        // Children 0 to 3 are the corner, the frozen top band, the frozen left column and the
        // body, as initDataShowsTheGridInFrozenPanes shows.
        return (PageRecyclerView) view.getChildAt(index);
    }

    /** The text of each shown cell of a pane, by the cell it shows. */
    static String texts(RecyclerView pane) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pane.getChildCount(); i++) {
            Cell cell = (Cell) pane.getChildAt(i).getTag(R.id.view_tag_cell);
            // A covered cell is laid out with no width, so this check leaves it out; in report()
            // that drops r1c2 from the body pane.
            if (cell.getContent() instanceof TextCellData && pane.getChildAt(i).getWidth() > 0) {
                out.append(out.length() == 0 ? "" : " ").append(((TextCellData) cell.getContent()).getText());
            }
        }
        return out.toString();
    }

    protected void tap(View view, float x, float y) {
        // Both events share the down time; the up comes 50 ms later.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper by 400 ms runs messages the tap posted with a delay, before
        // the test reads events.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** A cell's shown view in a pane, or null. */
    static View viewOf(RecyclerView pane, int row, int column) {
        for (int i = 0; i < pane.getChildCount(); i++) {
            Cell cell = (Cell) pane.getChildAt(i).getTag(R.id.view_tag_cell);
            // A merged cell matches only its first row and column; a cell not laid out, e.g.
            // scrolled off, gives null.
            if (cell.getRow() == row && cell.getColumn() == column) {
                return pane.getChildAt(i);
            }
        }
        return null;
    }

    /** What JS received with the events of one name, in order. */
    protected List<JavaOnlyMap> events(String name) {
        List<JavaOnlyMap> found = new ArrayList<>();
        for (JsBridge.Call call : bridge.callsOf(name)) {
            // Argument 0 of each call is the view's id and argument 2 is the map JS got.
            found.add((JavaOnlyMap) call.args.get(2));
        }
        return found;
    }
}
