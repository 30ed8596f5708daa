/*
 * A RecyclerView subclass with no behaviour of its own; its only constructor passes all three
 * arguments to RecyclerView.
 */
package com.torverex.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The RecyclerView the app's grids build on. */
public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
