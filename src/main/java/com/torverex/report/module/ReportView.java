/*
 * Lays out and drives the report grid as a React view. rebuild creates the panes once the
 * TableSpec, the CellGrid and the React id are all known, and any of the three arriving again
 * rebuilds them; updateCell changes one cell in place. The view does its own layout: requestLayout
 * posts one measure-and-layout pass. onLayout then places the panes with their origins in zoomed
 * pixels and their sizes in unzoomed ones, and scales each pane from its top left. Touches go to
 * the scale and gesture detectors first, then to the panes, whose scroll callbacks keep the bands
 * in line with the body.
 */
package com.torverex.report.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.resource.ReadableMapReader;
import com.torverex.base.widget.TableLayoutManager;
import com.torverex.report.module.content.TextCellData;
import com.torverex.report.module.factory.CellContentFactory;
import com.torverex.report.module.holder.CellHolder;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellGrid;
import com.torverex.report.module.model.TableSpec;
import com.torverex.report.module.utils.CellStyleParser;
import com.torverex.report.module.utils.CellUtils;
import com.torverex.report.module.utils.ChartContainer;
import com.torverex.report.module.utils.DimensionUtils;
import com.torverex.report.module.utils.DrawableUtils;
import com.torverex.report.module.utils.GridParser;
import com.torverex.report.module.utils.PageRecyclerView;
import com.torverex.report.module.utils.TextStyleParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The report grid. The frozen rows and columns of its TableSpec cut it into up to four panes, each a
 * PageRecyclerView over its window of the CellGrid: the frozen corner, the frozen top rows (which
 * scroll sideways with the body), the frozen left columns (which scroll up and down with it) and
 * the body. The zoom scales the panes. A tap on a cell runs that cell's click; a double tap and a
 * pinch are told to JS as onNativeDoubleTap ({x, y} in dip) and onNativeScaleChange ({scale}).
 */
public class ReportView extends ViewGroup implements ChartContainer {
    private TableSpec spec;
    private CellGrid grid;
    /**
     * A pool handed to every pane, present and future, so cell views can be reused across panes.
     */
    private RecyclerView.RecycledViewPool viewPool;
    private final List<PageRecyclerView> panes = new ArrayList<>();
    private final List<TableAdapter> adapters = new ArrayList<>();
    private final List<TableGridDecoration> decorations = new ArrayList<>();
    /**
     * The scrolling panes; the frozen corner has no field and lives only in panes. Each is null
     * before rebuild or when its frozen count is zero.
     */
    private PageRecyclerView body, topBand, leftBand;
    /**
     * The zoom factor applied to every pane; 1 is unzoomed.
     */
    private float scale = 1f;
    private boolean gestureBlocked;
    private boolean scaleGestureBlocked;
    /**
     * Set while syncScroll moves other panes, so the scroll callbacks those moves raise are not
     * passed on again.
     */
    private boolean syncing;
    /**
     * True while a measureAndLayout pass is posted and has not yet run.
     */
    private boolean layoutPosted;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            layoutPosted = false;
            // Measures and lays out at the view's current size and position, which runs onMeasure
            // and onLayout for the panes.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public ReportView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only when no second tap follows, so a double tap never
                // also clicks a cell.
                CellHolder holder = holderAt(e.getX(), e.getY());
                if (holder != null) {
                    holder.dispatchClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                WritableMap event = Arguments.createMap();
                event.putDouble("x", PixelUtil.toDIPFromPixel(e.getX()));
                event.putDouble("y", PixelUtil.toDIPFromPixel(e.getY()));
                sendEvent("onNativeDoubleTap", event);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies the current zoom: 1.0 with a factor of 1.1 gives 1.1,
                // and JS is sent that new value.
                setGridZoomScale(scale * detector.getScaleFactor(), false);
                WritableMap event = Arguments.createMap();
                event.putDouble("scale", scale);
                sendEvent("onNativeScaleChange", event);
                return true;
            }
        });
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        this.viewPool = pool;
        for (PageRecyclerView pane : panes) {
            pane.setRecycledViewPool(pool);
        }
    }

    public void setSizeInfo(TableSpec spec) {
        // An equal spec is ignored, so sending the same size info again does not tear down and
        // rebuild the panes.
        if (spec.equals(this.spec)) {
            return;
        }
        this.spec = spec;
        rebuild();
    }

    /** The initData command: the grid's cells as JSON (GridParser's format). */
    public void setGridData(String json) {
        // Replaces the whole grid and rebuilds the panes over it.
        this.grid = new GridParser(json).parse();
        rebuild();
    }

    /** The React tag, which the panes' cells send their events under, is known from here on. */
    @Override
    public void setId(int id) {
        super.setId(id);
        // rebuild does nothing without an id, so the panes get built here once the tag arrives.
        rebuild();
    }

    /**
     * Changes one cell. The map has a cell's shape in initData: position {row, col}, and any of
     * style {border, background, font} and content {type, value}.
     */
    public void updateCell(ReadableMap map) {
        ReadableMap position = ReadableMapReader.getMap(map, "position");
        Cell cell = grid == null ? null : grid.getCell(ReadableMapReader.getInt(position, "row"), ReadableMapReader.getInt(position, "col"));
        // An unknown position, or no grid yet, leaves everything unchanged.
        if (cell == null) {
            return;
        }
        ReadableMap style = ReadableMapReader.getMap(map, "style");
        if (style != null && style.hasKey("border")) {
            cell.setBorders(CellStyleParser.parseCellStyle(ReadableMapReader.getMap(style, "border")));
        }
        if (style != null && style.hasKey("background")) {
            cell.setBackground(DrawableUtils.createDrawable(ReadableMapReader.getMap(style, "background")));
        }
        if (style != null && style.hasKey("font")) {
            cell.setTextStyle(TextStyleParser.createTextStyle(ReadableMapReader.getMap(style, "font")));
        }
        ReadableMap content = ReadableMapReader.getMap(map, "content");
        if (content != null) {
            Object value = content.toHashMap().get("value");
            // A map value is turned into a fastjson JSONObject before CellContentFactory sees it.
            if (value instanceof Map) {
                value = new JSONObject((Map<String, Object>) value);
            }
            cell.setContentType(ReadableMapReader.getString(content, "type"));
            cell.setContent(CellContentFactory.create(cell.getContentType(), value));
            // Called only after the new content type and content are in place.
            CellUtils.updateCellType(cell);
        }
        if (cell.getContent() instanceof TextCellData) {
            // Its text is laid out again in the new style.
            ((TextCellData) cell.getContent()).setLayoutCached(false);
        }
        // Every decoration drops its cache, since the cell's borders or background may have
        // changed.
        for (TableGridDecoration decoration : decorations) {
            decoration.clearCache();
        }
        for (TableAdapter adapter : adapters) {
            // The adapters of all panes receive the cell, whichever pane shows it.
            adapter.refreshCell(cell);
        }
        invalidatePanes();
    }

    public void setGridZoomScale(float scale, boolean flag) {
        this.scale = scale;
        // The new zoom takes effect in the next layout pass, where onLayout reapplies it to every
        // pane.
        requestLayout();
    }

    public void setGestureBlock(boolean blocked) {
        this.gestureBlocked = blocked;
    }

    public void setScaleGestureBlock(boolean blocked) {
        this.scaleGestureBlocked = blocked;
    }

    @Override
    public void requestRefresh(boolean force) {
        requestLayout();
    }

    /** Drops the grid and the panes, destroying their cached web cells. */
    public void release() {
        removePanes();
        grid = null;
    }

    private void removePanes() {
        for (PageRecyclerView pane : panes) {
            pane.clearReportCache();
        }
        removeAllViews();
        panes.clear();
        adapters.clear();
        decorations.clear();
        // Nulling the band fields keeps onLayout and syncScroll away from removed panes.
        body = topBand = leftBand = null;
    }

    private void rebuild() {
        removePanes();
        // All three inputs are needed, and the adapters are created with the React id.
        if (spec == null || grid == null || getId() == NO_ID) {
            return;
        }
        grid.setLayoutSpec(spec);
        // The drawn size is the smaller of spec and grid, and the frozen counts are clamped to it.
        // A 10x5 spec with 1 frozen row and 2 frozen columns over an 8-row, 5-column grid gives 8
        // rows and 5 columns. The panes are then corner (0,0,1x2), top band (0,2,1x3), left band
        // (1,0,7x2) and body (1,2,7x3).
        int rows = Math.min(spec.getRowCount(), grid.getRows().size());
        int columns = Math.min(spec.getColumnCount(), rows == 0 ? 0 : grid.getRow(0).size());
        int frozenRows = Math.min(spec.getFrozenRowCount(), rows);
        int frozenColumns = Math.min(spec.getFrozenColumnCount(), columns);
        if (frozenRows > 0 && frozenColumns > 0) {
            // The corner exists only when both a row and a column are frozen, and it scrolls
            // neither way.
            addPane(0, 0, frozenRows, frozenColumns, false, false);
        }
        if (frozenRows > 0) {
            topBand = addPane(0, frozenColumns, frozenRows, columns - frozenColumns, true, false);
        }
        if (frozenColumns > 0) {
            leftBand = addPane(frozenRows, 0, rows - frozenRows, frozenColumns, false, true);
        }
        // The body is always created, even with no rows or columns left, so onLayout has it
        // whenever rebuild got this far.
        body = addPane(frozenRows, frozenColumns, rows - frozenRows, columns - frozenColumns, true, true);
        requestLayout();
    }

    private PageRecyclerView addPane(int startRow, int startColumn, int rowCount, int columnCount, boolean horizontal, boolean vertical) {
        final PageRecyclerView pane = new PageRecyclerView(getContext(), null);
        // Copies of this pane's slice of the spec's column widths and row heights, so the layout
        // manager does not hold the spec's own lists.
        List<Integer> widths = new ArrayList<>(spec.getColumnWidths().subList(startColumn, startColumn + columnCount));
        List<Integer> heights = new ArrayList<>(spec.getRowHeights().subList(startRow, startRow + rowCount));
        pane.setLayoutManager(new TableLayoutManager(widths, heights, horizontal, vertical));
        if (viewPool != null) {
            pane.setRecycledViewPool(viewPool);
        }
        TableAdapter adapter = new TableAdapter(startRow, startColumn, rowCount, columnCount, grid, getId());
        TableGridDecoration decoration = new TableGridDecoration(grid, new DimensionUtils(startRow, startColumn, columnCount));
        pane.setAdapter(adapter);
        pane.addItemDecoration(decoration);
        pane.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every pane, the corner included, reports its scroll, and syncScroll decides
                // which panes follow.
                syncScroll(pane, dx, dy);
            }
        });
        // Adapters and decorations are kept in lists beside the panes so updateCell can reach all
        // of them.
        adapters.add(adapter);
        decorations.add(decoration);
        panes.add(pane);
        addView(pane);
        return pane;
    }

    /** The frozen bands follow the body, and the body follows a band that is scrolled. */
    private void syncScroll(PageRecyclerView source, int dx, int dy) {
        if (syncing) {
            return;
        }
        syncing = true;
        // Body moves are copied to the bands on their own axis only: a body scroll of (30, 40)
        // moves the top band 30 sideways and the left band 40 down.
        if (source == body) {
            if (topBand != null) {
                topBand.scrollBy(dx, 0);
            }
            if (leftBand != null) {
                leftBand.scrollBy(0, dy);
            }
        } else if (body != null) {
            // A band moves the body on its one axis; a report from the corner moves it by (0, 0).
            body.scrollBy(source == topBand ? dx : 0, source == leftBand ? dy : 0);
        }
        syncing = false;
    }

    /** ReactViewGroup drops layout requests, so the grid lays itself out. */
    @Override
    public void requestLayout() {
        super.requestLayout();
        // Many requests made before the post runs share one pass.
        if (!layoutPosted) {
            layoutPosted = true;
            post(measureAndLayout);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers; the panes are measured in onLayout instead.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (body == null) {
            return;
        }
        // Frozen sizes are sums of spec sizes in unzoomed pixels; a missing band counts as zero.
        int frozenWidth = leftBand == null ? 0 : frozenSize(spec.getColumnWidths(), spec.getFrozenColumnCount());
        int frozenHeight = topBand == null ? 0 : frozenSize(spec.getRowHeights(), spec.getFrozenRowCount());
        // Example: frozen width 200, frozen height 50, zoom 2 in a 1000x800 view. The body starts
        // at (400, 100) and gets 300x350 unzoomed, which the zoom stretches to fill the remaining
        // 600x700.
        int left = Math.round(frozenWidth * scale);
        int top = Math.round(frozenHeight * scale);
        int bodyWidth = (int) ((r - l - left) / scale);
        int bodyHeight = (int) ((b - t - top) / scale);
        for (PageRecyclerView pane : panes) {
            // The top band shares the body's columns and the left band its rows; the corner takes
            // the frozen size at the origin.
            boolean inBody = pane == body || pane == topBand;
            boolean belowTop = pane == body || pane == leftBand;
            layoutPane(pane, inBody ? left : 0, belowTop ? top : 0, inBody ? bodyWidth : frozenWidth, belowTop ? bodyHeight : frozenHeight);
        }
    }

    private void layoutPane(PageRecyclerView pane, int x, int y, int width, int height) {
        // With the pivot at the top left, scaling grows the pane right and down from its laid-out
        // origin instead of around its centre.
        pane.setPivotX(0);
        pane.setPivotY(0);
        pane.setScaleX(scale);
        pane.setScaleY(scale);
        // Sizes are floored at zero when the view is smaller than the frozen area.
        pane.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        pane.layout(x, y, x + Math.max(0, width), y + Math.max(0, height));
    }

    private static int frozenSize(List<Integer> sizes, int count) {
        int total = 0;
        for (int i = 0; i < count && i < sizes.size(); i++) {
            total += sizes.get(i);
        }
        return total;
    }

    private void invalidatePanes() {
        for (PageRecyclerView pane : panes) {
            pane.invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While blocked, the view refuses the touch and nothing below it sees the gesture.
        if (gestureBlocked) {
            return false;
        }
        if (!scaleGestureBlocked) {
            // The pinch detector sees each event first and is skipped entirely while pinching is
            // blocked.
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // The panes still get every event so they can scroll, and true is returned either way so
        // the rest of the gesture keeps coming here.
        super.dispatchTouchEvent(event);
        return true;
    }

    /** The cell holder under a point of this view, through the pane's zoom. */
    private CellHolder holderAt(float x, float y) {
        // Panes are searched from the last added, the body, back to the corner; the first pane
        // whose area holds the point decides the answer, even if no cell lies there.
        for (int i = panes.size() - 1; i >= 0; i--) {
            PageRecyclerView pane = panes.get(i);
            // Undoes the zoom: at zoom 2, a tap 100 px right of the pane's left edge is at 50 in
            // the pane's own coordinates.
            float localX = (x - pane.getLeft()) / scale;
            float localY = (y - pane.getTop()) / scale;
            if (localX < 0 || localY < 0 || localX >= pane.getWidth() || localY >= pane.getHeight()) {
                continue;
            }
            View child = pane.findChildViewUnder(localX, localY);
            return child == null ? null : (CellHolder) pane.getChildViewHolder(child);
        }
        return null;
    }

    /**
     * Events go to JS under this view's React id.
     */
    private void sendEvent(String name, WritableMap event) {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), name, event);
    }
}
