/*
 * Drives whole FCTReportView grids through the bridge commands and checks layout, drawing and the
 * events JS receives. Each test starts from report()'s 3 by 3 grid, or builds its own with cell()
 * and sizeInfo(), then reads the four panes by index. Tests cover taps and double taps by
 * position, zoom through setGridZoomScale and pinches, and gesture blocking. They also cover
 * scroll sync between frozen bands and the body, updateCell, text fitting, malformed initData and
 * border segments of merged cells. Events come from the bridge's recorded calls, so counts include
 * everything sent since the view was created.
 */
package com.torverex.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.content.TextCellData;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.utils.PageRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FCTReportView as JS drives it: sizeInfo, initData and the other commands, and what JS hears. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends ReportBase {

    @Test
    public void initDataShowsTheGridInFrozenPanes() {
        ReportView view = report();
        // One frozen row and one frozen column give four panes.
        assertEquals(4, view.getChildCount());
        assertEquals("r0c0", texts(pane(view, 0)));
        assertEquals("r0c1 r0c2", texts(pane(view, 1)));
        assertEquals("r1c0 r2c0", texts(pane(view, 2)));
        // The covered r1c2 is not listed, because texts() skips zero-width views.
        assertEquals("r1c1 r2c1 r2c2", texts(pane(view, 3)));
    }

    private static MotionEvent pinchEvent(long downTime, int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The two pointers sit span px apart, centred on x 300: span 100 puts them at 250 and
            // 350.
            coords[i].x = 300 + (i == 0 ? -span : span) / 2;
            coords[i].y = 60;
        }
        // Pointer count 2, with no meta or button state, precision 1, and no device, edge flags,
        // source or flags.
        return MotionEvent.obtain(downTime, downTime + 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers spread from 100 to 300 px apart. */
    protected void pinch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // The first finger goes down at x 250, where pointer 0 of the span-100 event is.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 60, 0));
        // Pointer index 1 goes down, encoded in the action's pointer-index bits.
        view.dispatchTouchEvent(pinchEvent(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        // Moves at spans 140, 180, 220, 260 and 300, a threefold spread in all.
        for (int span = 140; span <= 300; span += 40) {
            view.dispatchTouchEvent(pinchEvent(now, MotionEvent.ACTION_MOVE, span));
        }
        view.dispatchTouchEvent(pinchEvent(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300));
        idle();
    }

    @Test
    public void aTapSendsTheCellsMessageAndADoubleTapIsToldToJs() {
        ReportView view = report();
        // (150,45) falls in column 1 (x 100 to 200) and row 1 (y 30 to 60), which is the merged
        // cell (1,1).
        tap(view, 150, 45);
        JavaOnlyMap message = events("onSendCellMessage").get(0);
        assertEquals(view.getId(), bridge.callsOf("onSendCellMessage").get(0).args.get(0));
        assertEquals(1, message.getInt("row"));
        assertEquals(1, message.getInt("column"));
        // That cell has no message of its own, so data is an empty map.
        assertEquals(0, message.getMap("data").toHashMap().size());

        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            // Two down-up pairs 100 ms apart at x 250, inside the merged cell.
            view.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100, MotionEvent.ACTION_DOWN, 250, 45, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100 + 30, MotionEvent.ACTION_UP, 250, 45, 0));
        }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(250.0, events("onNativeDoubleTap").get(0).getDouble("x"), 0.5);
        // Still one cell message: the double tap sent none.
        assertEquals(1, events("onSendCellMessage").size());
    }

    @Test
    public void zoomScalesThePanesAndAPinchIsToldToJs() {
        ReportView view = report();
        command("FCTReportView", view, "setGridZoomScale", 2.0, false);
        idle();
        assertEquals(2f, pane(view, 3).getScaleX(), 0f);
        // At scale 2 the frozen column and row take 200 and 60 px, so the body starts at (200,60)
        // and the top band at x 200, y 0.
        assertEquals(200, pane(view, 3).getLeft());
        assertEquals(60, pane(view, 3).getTop());
        assertEquals(200, pane(view, 1).getLeft());
        assertEquals(0, pane(view, 1).getTop());

        command("FCTReportView", view, "setScaleGestureBlocked", true);
        // With scale gestures blocked, a pinch sends no scale change.
        pinch(view);
        assertTrue(events("onNativeScaleChange").isEmpty());
        command("FCTReportView", view, "setScaleGestureBlocked", false);
        pinch(view);
        List<JavaOnlyMap> changes = events("onNativeScaleChange");
        // A threefold spread starting from scale 2 must end above 2.
        assertTrue(changes.get(changes.size() - 1).getDouble("scale") > 2);
    }

    @Test
    public void blockedGesturesSendNothing() {
        ReportView view = report();
        command("FCTReportView", view, "setGesturesBlocked", true);
        tap(view, 150, 45);
        assertTrue(events("onSendCellMessage").isEmpty());
        command("FCTReportView", view, "setGesturesBlocked", false);
        tap(view, 150, 45);
        // Only the tap after unblocking is counted.
        assertEquals(1, events("onSendCellMessage").size());
    }

    @Test
    public void frozenBandsFollowTheBodyAndAMergedCellShowsWhileItsCoveredPartDoes() {
        String grid = "[[" + cell(0, 0, 1, 1, "a", null) + "," + cell(0, 1, 1, 1, "b", null) + "," + cell(0, 2, 1, 1, "c", null) + ","
                + cell(0, 3, 1, 1, "d", null) + "],[" + cell(1, 0, 1, 1, "e", null) + "," + cell(1, 1, 1, 2, "merged", null) + ","
                + cell(1, 2, 0, 0, "", null) + "," + cell(1, 3, 1, 1, "h", null) + "]]";
        // Column 0 is frozen, so the body holds columns 1 to 3 at 300 px each, and the top band
        // scrolls with it.
        ReportView view = report(sizeInfo(1, 1, "[100,300,300,300]", "[30,30]", 2, 4), grid);
        PageRecyclerView top = pane(view, 1);
        PageRecyclerView body = pane(view, 3);
        // The merged (1,1) spans columns 1 and 2: 300 + 300 = 600.
        assertEquals(600, viewOf(body, 1, 1).getWidth());

        body.scrollBy(350, 0);
        idle();
        // Scrolled 350 px, column 1 sits at -350 to -50, so column 2 of the top band starts at
        // -50.
        assertEquals(-50, viewOf(top, 0, 2).getLeft());
        // The frozen left column does not scroll sideways.
        assertEquals(0, pane(view, 2).getChildAt(0).getLeft());
        View merged = viewOf(body, 1, 1);
        assertEquals(-350, merged.getLeft());
        // The merged cell stays shown, at full width, while part of it is on screen.
        assertEquals(600, merged.getWidth());

        top.scrollBy(-350, 0);
        idle();
        // Scrolling the top band back moves the body too, so the sync goes both ways.
        assertEquals(0, viewOf(body, 1, 1).getLeft());
    }

    @Test
    public void updateCellChangesContentAndFontAndBoldDrawsBold() {
        ReportView view = report();
        command("FCTReportView", view, "updateCell", JavaOnlyMap.of(
                "position", JavaOnlyMap.of("row", 2, "col", 2),
                "style", JavaOnlyMap.of("font", JavaOnlyMap.of("size", 14, "bold", true)),
                "content", JavaOnlyMap.of("type", "text", "value", "new")));
        idle();
        View shown = viewOf(pane(view, 3), 2, 2);
        Cell cell = (Cell) shown.getTag(R.id.view_tag_cell);
        TextCellData data = (TextCellData) cell.getContent();
        assertEquals("new", data.getText());
        // Bold alone leaves the text unskewed.
        assertEquals(0f, data.getLayout().getPaint().getTextSkewX(), 0f);

        command("FCTReportView", view, "updateCell", JavaOnlyMap.of(
                "position", JavaOnlyMap.of("row", 2, "col", 2),
                "style", JavaOnlyMap.of("font", JavaOnlyMap.of("italic", true))));
        // This update has no content member; the cell still holds text content afterwards.
        idle();
        data = (TextCellData) ((Cell) viewOf(pane(view, 3), 2, 2).getTag(R.id.view_tag_cell)).getContent();
        // Italic is drawn as a text skew of -0.25.
        assertEquals(-0.25f, data.getLayout().getPaint().getTextSkewX(), 0f);
    }

    private static Layout layoutOf(ReportView view, int column) {
        // Row 0 of pane 0; with nothing frozen, that pane holds all four columns.
        return ((TextCellData) ((Cell) viewOf(pane(view, 0), 0, column).getTag(R.id.view_tag_cell)).getContent()).getLayout();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textIsLaidOutToFitItsCell() {
        String grid = "[[" + cell(0, 0, 1, 1, "ab", "\"style\":{\"textStyle\":2}") + "," + cell(0, 1, 1, 1, "ab", "\"style\":{\"textStyle\":3}")
                + "," + cell(0, 2, 1, 1, "a\\nb", "\"style\":{\"textStyle\":2}") + "," + cell(0, 3, 1, 1, "narrow", null) + "]]";
        // Column 3 is 1 px wide, too narrow for any text; every cell is 100 px high.
        ReportView view = report(sizeInfo(0, 0, "[150,150,150,1]", "[100]", 1, 4), grid);
        // One line grown to fit the cell's height: its metrics and its paint both fit.
        Layout oneLine = layoutOf(view, 0);
        assertTrue(oneLine.getHeight() <= 100);
        Paint.FontMetricsInt metrics = oneLine.getPaint().getFontMetricsInt();
        assertTrue(metrics.bottom - metrics.top <= 100);
        // Wrapped text grown to fit: laid out again with its paint, it still fits.
        Layout wrapped = layoutOf(view, 1);
        // The wrapped text is laid out again at the layout's own width and paint, and must still
        // be no taller than the cell.
        assertTrue(new StaticLayout("ab", wrapped.getPaint(), wrapped.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true).getHeight() <= 100);
        // Two lines cannot be fitted as one: they are fitted to the height.
        assertEquals(2, layoutOf(view, 2).getLineCount());

        // A column too narrow for any text, then wide enough.
        assertEquals(null, layoutOf(view, 3));
        // Widening column 3 to 100 through the sizeInfo prop gets its text laid out.
        setProps("FCTReportView", view, "sizeInfo", sizeInfo(0, 0, "[150,150,150,100]", "[100]", 1, 4));
        idle();
        assertEquals("narrow", layoutOf(view, 3).getText().toString());
    }

    @Test
    public void badInitDataShowsNoGrid() {
        // The grid JSON is cut short, so parsing fails.
        ReportView view = report(sizeInfo(0, 0, "[100]", "[30]", 1, 1), "[[{\"position\":");
        // A failed parse leaves the view without panes instead of throwing.
        assertEquals(0, view.getChildCount());
    }

    /** The lines a pane's borders draw, as "x1,y1-x2,y2". */
    static List<String> borderLines(RecyclerView pane) {
        // 600 by 120 covers the 300 by 60 grid.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 120, Bitmap.Config.ARGB_8888));
        pane.draw(canvas);
        List<String> lines = new ArrayList<>();
        ShadowCanvas shadow = Shadows.shadowOf(canvas);
        for (int i = 0; i < shadow.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = shadow.getDrawnLine(i);
            // Coordinates are rounded so the strings compare exactly.
            lines.add(Math.round(line.startX) + "," + Math.round(line.startY) + "-" + Math.round(line.stopX) + "," + Math.round(line.stopY));
        }
        return lines;
    }

    @Test
    public void bordersOfMergedCellsDrawOneSegmentPerSpan() {
        // Each border side is a list of segments, one per spanned row or column: here black, then
        // red.
        String side = "[{\"width\":1,\"color\":\"#000000\",\"type\":\"solid\",\"span\":1},{\"width\":1,\"color\":\"#FF0000\",\"type\":\"solid\",\"span\":1}]";
        String tall = "\"style\":{\"border\":{\"left\":" + side + "}}";
        String wide = "\"style\":{\"border\":{\"top\":" + side + ",\"borderRadius\":{\"bottomLeft\":true,\"radius\":4}}}";
        String grid = "[[" + cell(0, 0, 2, 1, "tall", tall) + "," + cell(0, 1, 1, 2, "wide", wide) + "," + cell(0, 2, 0, 0, "", null) + "],["
                + cell(1, 0, 0, 0, "", null) + "," + cell(1, 1, 1, 1, "", null) + "," + cell(1, 2, 1, 1, "", null) + "]]";
        ReportView view = report(sizeInfo(0, 0, "[100,100,100]", "[30,30]", 2, 3), grid);
        // The tall cell's left edge splits at y 30, between its two rows; the wide cell's top edge
        // splits at x 200, between its two columns.
        List<String> expected = Arrays.asList("0,0-0,30", "0,30-0,60", "100,0-200,0", "200,0-300,0");
        assertEquals(expected, borderLines(pane(view, 0)));
        // Drawn again from the cached drawers, at the cells' places.
        assertEquals(expected, borderLines(pane(view, 0)));
    }
}
