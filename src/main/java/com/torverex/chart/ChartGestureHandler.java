/*
 * Combines two switches and an optional ChartCallback in takes, which answers for one touch event
 * at a time.
 */
package com.torverex.chart;

import android.view.MotionEvent;

/**
 * Decides whether a chart takes a touch: not while it is disabled or blocked, and not when the
 * surrounding container's zoom (the callback) took it first.
 */
public class ChartGestureHandler {
    private ChartCallback callback;
    /**
     * Starts enabled and unblocked, so takes answers true until a switch changes.
     */
    private boolean enabled = true;
    private boolean blocked;

    public void setCallback(ChartCallback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean takes(MotionEvent event) {
        if (!enabled || blocked) {
            return false;
        }
        // With no callback, every touch is taken; otherwise a pinch that the container claims
        // (callback true) is refused.
        return callback == null || !callback.onTouch(event);
    }
}
