/*
 * Splits the spacing between neighbouring columns so every cell gets the same total horizontal
 * inset.
 */
package com.torverex.photopicker;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps between the cells of a grid, none at its outer edges.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public SpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With 3 columns and spacing 12, the columns get left/right insets of 0/8, 4/4 and 8/0:
        // each cell loses 8, and each gap is 8+4 or 4+8 = 12.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only rows after the first get a top gap.
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
