/*
 * A RecyclerView layout manager that places items in a fixed grid of given column widths and row
 * heights, in pixels. The constructor turns the sizes into running start offsets.
 * onLayoutChildren() and the two scroll methods clamp the scroll offsets to the grid and then call
 * fill(), which lays out only the cells under the visible area. An item's LayoutParams may give it
 * column and row spans, or mark it as a placeholder with an anchor position. A placeholder gets a
 * zero size and its anchor is laid out as well, so a spanning cell stays drawn when only part of
 * it is in view.
 */
package com.torverex.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lays items out as a grid, row by row: item p sits in row p / columns and column p % columns of the
 * given column widths and row heights (px). An item's spans widen it over the next columns and
 * rows; a placeholder (a slot covered by such an item) gets no area, and while it shows, the item
 * covering it (its anchor) is laid out too. Only the rows and columns in view get views; the grid
 * scrolls along the axes it is allowed to.
 */
public class TableLayoutManager extends RecyclerView.LayoutManager {
    /** Where each column and row starts, the last entry being where the grid ends. */
    private final int[] columnStarts;
    /**
     * Same layout for rows; for example, heights [40, 60] give [0, 40, 100].
     */
    private final int[] rowStarts;
    private final boolean horizontal;
    private final boolean vertical;
    /**
     * Scroll offsets in px from the grid's top-left corner, kept between 0 and the content size
     * less the visible size.
     */
    private int scrollX;
    private int scrollY;

    public TableLayoutManager(List<Integer> columnWidths, List<Integer> rowHeights, boolean horizontal, boolean vertical) {
        this.columnStarts = starts(columnWidths);
        this.rowStarts = starts(rowHeights);
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * Every item gets this class's params, whatever it asked for, and checkLayoutParams() then
     * requires them.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams();
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams();
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontal;
    }

    @Override
    public boolean canScrollVertically() {
        return vertical;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every attached view is scrapped first, and fill() takes them back from the recycler for
        // the positions still shown.
        detachAndScrapAttachedViews(recycler);
        // Clamped again because the view size may have changed since the last scroll. For example,
        // columns ending at 500 in a 300-px view allow scrollX from 0 to 200, and a grid narrower
        // than the view forces 0.
        scrollX = clamp(scrollX, end(columnStarts) - visibleWidth());
        scrollY = clamp(scrollY, end(rowStarts) - visibleHeight());
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int old = scrollX;
        scrollX = clamp(scrollX + dx, end(columnStarts) - visibleWidth());
        relayout(recycler, state);
        // Returns the distance actually moved, so RecyclerView sees an edge when the clamp cut the
        // request short. For example, scrollX 180, dx 50 and max 200 return 20.
        return scrollX - old;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int old = scrollY;
        scrollY = clamp(scrollY + dy, end(rowStarts) - visibleHeight());
        relayout(recycler, state);
        return scrollY - old;
    }

    private void relayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
        // Views still in scrap after fill() belong to cells that left the view, so they are
        // removed and recycled. The loop runs over a copy because recycling changes the scrap
        // list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int columns = columnStarts.length - 1;
        // An empty column list or an empty adapter lays out nothing.
        if (columns == 0 || state.getItemCount() == 0) {
            return;
        }
        // Rows are capped both by the given heights and by the whole rows of items. For example, 3
        // columns and 10 items give at most 3 rows.
        int rows = Math.min(rowStarts.length - 1, state.getItemCount() / columns);
        // indexAt() finds the first and last visible column from the offsets of the view's left
        // and right edges. For example, starts [0,100,250,400] with scrollX 120 and width 200
        // check offsets 120 and 319 and give columns 1 to 2.
        int firstColumn = indexAt(columnStarts, scrollX);
        int lastColumn = indexAt(columnStarts, scrollX + visibleWidth() - 1);
        int firstRow = indexAt(rowStarts, scrollY);
        // Capped at the last counted row, since indexAt() can point at a row that has no items.
        int lastRow = Math.min(rows - 1, indexAt(rowStarts, scrollY + visibleHeight() - 1));
        // Positions already placed, so an anchor that is itself in view is not laid out twice.
        Set<Integer> laidOut = new HashSet<>();
        List<Integer> anchors = new ArrayList<>();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                int position = row * columns + column;
                LayoutParams params = layoutItem(recycler, position);
                laidOut.add(position);
                if (params.placeholder && params.anchorPosition >= 0) {
                    anchors.add(params.anchorPosition);
                }
            }
        }
        // Anchors are laid out after the visible cells, each at its own cell even when that cell
        // lies outside the view, so its spanned area reaches into view. add() returns false for an
        // anchor already placed or already handled earlier in this loop.
        for (int anchor : anchors) {
            if (laidOut.add(anchor)) {
                layoutItem(recycler, anchor);
            }
        }
    }

    /**
     * Fetches, adds, measures and places the view for one position. It returns the view's params
     * so fill() can see whether it is a placeholder.
     */
    private LayoutParams layoutItem(RecyclerView.Recycler recycler, int position) {
        View view = recycler.getViewForPosition(position);
        addView(view);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        int columns = columnStarts.length - 1;
        int row = position / columns;
        int column = position % columns;
        int width = 0;
        int height = 0;
        if (!params.placeholder) {
            // A span of 0 or less counts as 1, and a span past the last column or row is cut at
            // the grid edge. For example, starts [0,100,250,400] with column 1 and colSpan 5 give
            // 400 - 100 = 300 px.
            width = columnStarts[Math.min(columns, column + Math.max(1, params.colSpan))] - columnStarts[column];
            height = rowStarts[Math.min(rowStarts.length - 1, row + Math.max(1, params.rowSpan))] - rowStarts[row];
        }
        // Measured with exact sizes, so a placeholder ends up 0 by 0 and takes no area.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Placed at the cell's start minus the scroll offset, so a cell partly scrolled off gets a
        // negative left or top.
        int left = getPaddingLeft() + columnStarts[column] - scrollX;
        int top = getPaddingTop() + rowStarts[row] - scrollY;
        layoutDecorated(view, left, top, left + width, top + height);
        return params;
    }

    private int visibleWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** The running sums of the sizes, from 0. */
    private static int[] starts(List<Integer> sizes) {
        int[] starts = new int[sizes.size() + 1];
        for (int i = 0; i < sizes.size(); i++) {
            starts[i + 1] = starts[i] + sizes.get(i);
        }
        return starts;
    }

    private static int end(int[] starts) {
        return starts[starts.length - 1];
    }

    /** The index whose span holds offset, the last one past the end. */
    private static int indexAt(int[] starts, int offset) {
        for (int i = 1; i < starts.length; i++) {
            if (offset < starts[i]) {
                return i - 1;
            }
        }
        // An offset at or past the end maps to the last index; for example, starts [0,100,250] and
        // offset 300 give 1.
        return starts.length - 2;
    }

    private static int clamp(int value, int max) {
        // The lower bound wins: when max is negative because the content is smaller than the view,
        // the result is 0.
        return Math.max(0, Math.min(value, max));
    }

    /**
     * Spans default to 1 and the anchor to -1, so a placeholder without an anchor adds no extra
     * item to fill().
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        private int colSpan = 1;
        private int rowSpan = 1;
        private boolean placeholder;
        private int anchorPosition = -1;

        public LayoutParams() {
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public void setColSpan(int colSpan) {
            this.colSpan = colSpan;
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }

        public void setPlaceholder(boolean placeholder) {
            this.placeholder = placeholder;
        }

        public void setAnchorPosition(int anchorPosition) {
            this.anchorPosition = anchorPosition;
        }

        public boolean isRemoved() {
            return isItemRemoved();
        }

        public int getAdapterPosition() {
            return getViewAdapterPosition();
        }
    }
}
