/*
 * A singleton that keeps up to five let-go chart views. obtain reuses one built for the same
 * Context or else creates one. recycle passes a view through ViewHelper.removeFromParent and
 * reset, then keeps it, or calls release when the pool is full.
 */
package com.torverex.chart;

import android.content.Context;

import com.torverex.base.resource.ViewHelper;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Chart views that a screen let go, kept for the next screen that needs one; loading a chart page
 * is slow.
 */
public class ChartViewPool {
    public static final ChartViewPool INSTANCE = new ChartViewPool();
    private static final int CAPACITY = 5;

    private final Deque<ChartWebView> idle = new ArrayDeque<>();

    public synchronized ChartWebView obtain(Context context) {
        for (ChartWebView view : idle) {
            // Only a view built with this exact Context is reused, since a view keeps the context
            // it was created with.
            if (view.getContext() == context) {
                idle.remove(view);
                return view;
            }
        }
        return new ChartWebView(context);
    }

    public synchronized void recycle(ChartWebView view) {
        ViewHelper.removeFromParent(view);
        view.reset();
        // A view recycled twice is kept only once.
        if (idle.contains(view)) {
            return;
        }
        if (idle.size() < CAPACITY) {
            // push adds at the front, so obtain tries the most recently recycled view first.
            idle.push(view);
        } else {
            view.release();
        }
    }

    public synchronized void remove(ChartWebView view) {
        // Drops the view from the pool without calling release.
        idle.remove(view);
    }
}
