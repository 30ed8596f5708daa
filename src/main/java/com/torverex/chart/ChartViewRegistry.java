/*
 * Every chart view made through createView goes into a set under the object's lock and stays
 * referenced there until unregister removes it.
 */
package com.torverex.chart;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The report cells' chart views that are alive.
 */
public class ChartViewRegistry {
    public static final ChartViewRegistry INSTANCE = new ChartViewRegistry();

    private final Set<ChartMessageView> views = new HashSet<>();

    public synchronized ChartMessageView createView(Context context) {
        ChartMessageView view = new ChartMessageView(context);
        views.add(view);
        return view;
    }

    public synchronized void unregister(ChartMessageView view) {
        views.remove(view);
    }
}
