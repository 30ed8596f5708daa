/*
 * Process-wide holder of one RecyclerView.RecycledViewPool, created with the class; every
 * getRecycledViewPool call returns that same pool object.
 */
package com.torverex.report.module.utils;

import android.support.v7.widget.RecyclerView;

/**
 * The one pool of cell views that every report and each of its panes share, so that a view made
 * for one pane serves the others.
 */
public class ViewPools {
    public static final ViewPools instance = new ViewPools();

    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }
}
