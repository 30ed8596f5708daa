/*
 * Shows a rectangular window of a CellGrid in a RecyclerView, one item per slot in row-major order
 * from startRow and startColumn. getCell maps a position to grid coordinates and findCellIndex
 * maps back. Each cell's adapter type is its view type: type 1 slots become placeholders anchored
 * to the cell spanning over them, and other cells get spans, background, padding and content.
 * Recycling and refreshCell go through the attached PageRecyclerView's cache extension, so
 * refreshCell needs the adapter to be attached first.
 */
package com.torverex.report.module;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torverex.base.callback.Callback2;
import com.torverex.base.widget.TableLayoutManager;
import com.torverex.report.R;
import com.torverex.report.module.holder.CellHolder;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellGrid;
import com.torverex.report.module.model.ImageSource;
import com.torverex.report.module.utils.CellUtils;
import com.torverex.report.module.utils.DrawableUtils;
import com.torverex.report.module.utils.PageRecyclerView;

/**
 * 表格适配器，将选区内的Cell数据绑定到CellHolder中
 */
public class TableAdapter extends RecyclerView.Adapter<CellHolder> {
    private CellGrid grid;
    private int startRow, startColumn;
    private int rowCount, columnCount;
    /**
     * Fixed at construction: 5 rows by 4 columns give 20 items.
     */
    private int itemCount;
    private PageRecyclerView recyclerView;
    private int reactTag = 0;

    public TableAdapter(int startRow, int startColumn, int rowCount, int columnCount, CellGrid grid, int reactTag) {
        this.grid = grid;
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.itemCount = rowCount * columnCount;
        this.reactTag = reactTag;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires a PageRecyclerView; any other RecyclerView throws ClassCastException.
        this.recyclerView = (PageRecyclerView) recyclerView;
    }

    @Override
    public void onViewRecycled(CellHolder cellHolder) {
        super.onViewRecycled(cellHolder);
        if (recyclerView != null) {
            recyclerView.getReportCacheExtension().recycle(cellHolder);
        }
    }

    /**
     * 刷新Cell所在的位置，Cell不在当前选区内时返回false
     */
    public boolean refreshCell(Cell cell) {
        // Cells outside the window give -1.
        int index = findCellIndex(cell.getRow(), cell.getColumn());
        if (index == -1) {
            return false;
        }

        // A cached view for this slot is added back to the layout before the rebind is requested.
        attachCachedView(cell, index);
        notifyItemChanged(index);

        return true;
    }

    /**
     * 根据adapter type来检测缓存中是否有对应的cell holder，如果有且未被添加，则attach到当前RecyclerView中
     */
    private void attachCachedView(Cell cell, int index) {
        int adapterType = cell.getAdapterType();
        // Only a view without a parent is added, so an attached view is not added again.
        View attachedScrap = recyclerView.getReportCacheExtension().getViewForPositionAndType(null, index, adapterType);
        if (attachedScrap != null) {
            if (attachedScrap.getParent() == null) {
                recyclerView.getLayoutManager().addView(attachedScrap);
            }
        }
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CellUtils.createCellView(parent.getContext(), viewType);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        // Zero columns means zero items; this check also keeps getCell from dividing by zero.
        if (columnCount == 0) {
            return;
        }
        holder.setReactTag(reactTag);
        Cell cell = getCell(position);
        if (cell == null) {
            return;
        }
        // Stored so the asynchronous image callbacks can check whether this holder still shows the
        // same cell.
        holder.itemView.setTag(R.id.view_tag_cell, cell);
        // Type 1 holders are cast to EmptyCellHolder, so onCreateViewHolder must create that class
        // for type 1.
        if (holder.getItemViewType() == 1) {
            applySpanLayout((EmptyCellHolder) holder, cell);
        } else {
            applyCellLayout(holder, cell, grid);
        }
    }

    private void applyCellLayout(CellHolder holder, final Cell cell, CellGrid grid) {
        // Existing params are reused, so spans from the previously bound cell are overwritten
        // here.
        TableLayoutManager.LayoutParams layoutParams = (TableLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new TableLayoutManager.LayoutParams();
        }
        layoutParams.setColSpan(cell.getColSpan());
        layoutParams.setRowSpan(cell.getRowSpan());
        holder.itemView.setLayoutParams(layoutParams);
        Drawable drawable = cell.getBackground();
        final ImageSource imageSource = cell.getImage();
        // An image with a non-empty URL takes precedence over the background drawable. The
        // background is set when loading succeeds and cleared when it fails, unless the holder
        // shows another cell by then.
        if (imageSource != null && !TextUtils.isEmpty(imageSource.getUrl())) {
            final int width = CellHolder.sumColumnWidths(grid, cell);
            final int height = CellHolder.sumRowHeights(grid, cell);
            // A negative size returns before padding and bindCell run.
            if (height < 0 || width < 0) {
                return;
            }
            DrawableUtils.loadScaledImageAsync(imageSource.getUrl(), imageSource.getLayout(), width, height, new Callback2<Drawable>() {
                @Override
                public void onSuccess(Drawable imageDrawable) {
                    if (holder.itemView.getTag(R.id.view_tag_cell) == cell) {
                        holder.itemView.setBackground(imageDrawable);
                    }
                }

                @Override
                public void onFailure() {
                    if (holder.itemView.getTag(R.id.view_tag_cell) == cell) {
                        holder.itemView.setBackground(null);
                    }
                }
            });
        } else {
            holder.itemView.setBackground(drawable);
        }
        int left = cell.getPaddingLeft();
        int top = cell.getPaddingTop();
        int right = cell.getPaddingRight();
        int bottom = cell.getPaddingBottom();
        holder.itemView.setPadding(left, top, right, bottom);
        holder.bindCell(grid, cell);
    }

    private void applySpanLayout(EmptyCellHolder holder, Cell cell) {
        Cell parent = cell.getParent();
        // Without a parent, or when the parent is type 1, the slot keeps its current layout
        // params.
        if (parent == null || parent.isHeader()) {
            return;
        }
        TableLayoutManager.LayoutParams layoutParams = new TableLayoutManager.LayoutParams();
        layoutParams.setColSpan(1);
        layoutParams.setRowSpan(1);
        layoutParams.setPlaceholder(true);
        // Points the placeholder at its parent's position in this window; a parent outside the
        // window gives -1.
        layoutParams.setAnchorPosition(findCellIndex(parent.getRow(), parent.getColumn()));
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemViewType(int position) {
        Cell cell = getCell(position);
        return cell.getAdapterType();
    }

    /**
     * With columnCount 4, startRow 10 and startColumn 2, position 9 is window row 2, column 1,
     * which is grid row 12, column 3. A missing row or column throws from List.get, unlike
     * CellGrid.getCell, which returns null.
     */
    private Cell getCell(int position) {
        int row = position / this.columnCount;
        int column = position % this.columnCount;
        int realRow = row + startRow;
        int realColumn = column + startColumn;
        return grid.getRow(realRow).get(realColumn);
    }

    /**
     * Inverse of getCell: with the window above, row 12, column 3 gives (12 - 10) * 4 + (3 - 2) =
     * 9.
     */
    private int findCellIndex(int row, int column) {
        if (row < startRow || row >= startRow + rowCount || column < startColumn || column >= startColumn + columnCount) {
            return -1;
        }
        return (row - startRow) * columnCount + column - startColumn;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow slots, not cells.
        return position;
    }

    public static class EmptyCellHolder extends CellHolder {
        public EmptyCellHolder(View view) {
            super(view);
        }

        @Override
        public void onBindCell(Cell cell) {

        }
    }
}
