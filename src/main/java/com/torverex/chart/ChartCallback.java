/*
 * Holds one flag per chart that decides who handles multi-touch. ChartGestureHandler asks onTouch
 * about each event, the page calls onPreventParentZoom to keep pinches for itself, and onReset
 * clears the flag again. A refresh request reloads the web view.
 */
package com.torverex.chart;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * Joins a chart view to the container around it: a two-finger gesture goes to the container's zoom
 * unless the page asked to keep zoom for itself, and a refresh reloads the chart.
 */
public class ChartCallback {
    protected final Context context;
    protected final ChartWebView2 chartView;
    private boolean parentZoomPrevented;

    public ChartCallback(Context context, ChartWebView2 chartView) {
        this.context = context;
        this.chartView = chartView;
    }

    /** True when the container takes the touch (a pinch that the page leaves to it). */
    public boolean onTouch(MotionEvent event) {
        // A single finger always stays with the chart; for example, two pointers with no
        // prevention give true.
        return event.getPointerCount() > 1 && !parentZoomPrevented;
    }

    /** The page zooms itself: pinches stay with the chart, and the parent may not take them. */
    public void onPreventParentZoom() {
        parentZoomPrevented = true;
        ViewParent parent = chartView.getParent();
        if (parent != null) {
            // Also tells the parent not to intercept touches, since the flag alone only changes
            // what onTouch answers.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Empty here; fields are protected, so a subclass can react to new options.
     */
    public void onOptionsChanged(String options) {
    }

    public void onReset() {
        parentZoomPrevented = false;
    }

    public void onRefreshRequested() {
        chartView.reload();
    }
}
