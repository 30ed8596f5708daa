/*
 * A RecyclerView decoration that draws cell borders over the children after they are drawn. It
 * only acts under a TableLayoutManager. For each attached child it turns the adapter position into
 * a cell index and looks for a cached BorderDrawer. A cached drawer is redrawn at the child's
 * current bounds. Otherwise a new drawer is built from the cell's borders and drawn, and it is
 * cached when the RecyclerView is not animating. Cached drawers are discarded only by clearCache.
 */
package com.torverex.report.module;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.torverex.base.widget.TableLayoutManager;
import com.torverex.report.module.model.BorderSpec;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellBorderConfig;
import com.torverex.report.module.model.CellBorders;
import com.torverex.report.module.model.CellGrid;
import com.torverex.report.module.utils.DimensionUtils;

public class TableGridDecoration extends RecyclerView.ItemDecoration {

    private CellGrid gridInfo;
    private Rect clipRect = new Rect();
    private DimensionUtils indexer;
    /**
     * Keyed by cell index, with an initial capacity of 128.
     */
    private SparseArray<BorderDrawer> cache = new SparseArray<>(128);

    public TableGridDecoration(CellGrid gridInfo, DimensionUtils indexer) {
        this.gridInfo = gridInfo;
        this.indexer = indexer;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof TableLayoutManager)) return;
        // Borders take no extra space, so they never change the child layout.
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // The pre-layout pass is skipped, so borders are drawn only for the real layout.
        if (state.isPreLayout() ) return;

        int childCount = parent.getChildCount();

        if (childCount == 0) return;

        if (!(parent.getLayoutManager() instanceof TableLayoutManager)) return;
        if (gridInfo == null || gridInfo.getLayoutSpec() == null) return;

        int colNumber = gridInfo.getLayoutSpec().getColumnCount();
        // An empty grid draws nothing.
        if (gridInfo.getLayoutSpec().getRowCount() == 0 || colNumber == 0) return;

        canvas.getClipBounds(clipRect);
        // An empty clip leaves nothing visible to draw.
        if (clipRect.width() == 0 || clipRect.height() == 0) return;

        int paddingLeft = parent.getPaddingLeft();
        int paddingRight = parent.getWidth() - parent.getPaddingRight();
        int paddingTop = parent.getPaddingTop();
        int paddingBottom = parent.getHeight() - parent.getPaddingBottom();

        canvas.save();

        // The clip is narrowed to the area inside the padding so borders never draw into it.
        clipRect.left = Math.max(paddingLeft, clipRect.left);
        clipRect.top = Math.max(paddingTop, clipRect.top);
        clipRect.right = Math.min(paddingRight, clipRect.right);
        clipRect.bottom = Math.min(paddingBottom, clipRect.bottom);
        canvas.clipRect(clipRect);

        // The view's x scale serves as the zoom factor that BorderLine uses to turn very thin
        // strokes into hairlines.
        float scaleFactor = parent.getScaleX();

        BorderDrawer borderDrawer;

        // Drawers built while the view animates are drawn but not stored.
        boolean cacheable = !parent.isAnimating();

        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            if (childView == null) {
                return;
            }

            TableLayoutManager.LayoutParams layoutParams = (TableLayoutManager.LayoutParams)childView.getLayoutParams();
            // Removed items are skipped.
            if (layoutParams.isRemoved()) continue;
            int adapterPosition = layoutParams.getAdapterPosition();

            int mLeft = childView.getLeft();
            int mTop = childView.getTop();
            int mRight = childView.getRight();
            int mBottom = childView.getBottom();

            int cellIndex = indexer.getCellIndex(adapterPosition, colNumber);
            borderDrawer = cache.get(cellIndex);
            if (borderDrawer != null) {
                // A cached drawer is repositioned to the child's current edges, so it can be
                // reused after scrolling.
                borderDrawer.drawCell(canvas, mTop, mLeft, mRight, mBottom, scaleFactor);
                continue;
            }
            
            Cell cell = gridInfo.getCellAt(cellIndex);
            // Missing cells and header cells get no drawer and no cache entry, so they are looked
            // up again on every frame.
            if (cell == null || cell.isHeader())  continue;

            borderDrawer = new BorderDrawer();

            CellBorders cellBorders = cell.getBorders();
            // A cell without borders gets no drawing and no cache entry, so its drawer is rebuilt
            // on each frame.
            if (cellBorders != null) {
                BorderSpec[] borders;
                CellBorderConfig borderConfig = cellBorders.getBorderConfig();

                borders = cellBorders.getLeftBorders();
                if (borders != null) {
                    // Each side starts from the child's current pixel edges. Those coordinates
                    // later serve as the base that drawCell offsets from.
                    borderDrawer.addLeftBorders(borders, mLeft, mTop, mLeft, mBottom, cell, gridInfo, borderConfig);
                }

                borders = cellBorders.getTopBorders();
                if (borders != null) {
                    borderDrawer.addTopBorders(borders, mLeft, mTop, mRight, mTop, cell, gridInfo, borderConfig);
                }

                borders = cellBorders.getRightBorders();
                if (borders != null) {
                    borderDrawer.addRightBorders(borders, mRight, mTop, mRight, mBottom, cell, gridInfo, borderConfig);
                }

                borders = cellBorders.getBottomBorders();
                if (borders != null) {
                    borderDrawer.addBottomBorders(borders, mLeft, mBottom, mRight, mBottom, cell, gridInfo, borderConfig);
                }

                // Draw Cell Border
                borderDrawer.draw(canvas, scaleFactor);
                if (cacheable) {
                    cache.put(cellIndex, borderDrawer);
                }
            }
        }

        // Restores the canvas state saved before clipping.
        canvas.restore();
    }

    /**
     * Drops every cached drawer, so the next frame rebuilds each one from the current cell data
     * and sizes.
     */
    public void clearCache() {
        cache.clear();
    }
}
