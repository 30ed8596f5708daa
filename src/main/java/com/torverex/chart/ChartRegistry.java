/*
 * Keeps one static queue and the view now loading, both guarded by the class lock. enqueue starts
 * a load only when nothing is loading. loadNext must be called when that page is ready, or the
 * views behind it never load.
 */
package com.torverex.chart;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Chart pages load one at a time, in the order they were asked for.
 */
public class ChartRegistry {

    public static class ChartLifecycle {
        private static final Deque<ChartWebView2> queue = new ArrayDeque<>();
        private static ChartWebView2 loading;

        public static synchronized void enqueue(ChartWebView2 view) {
            queue.add(view);
            if (loading == null) {
                loadNext();
            }
        }

        /** The page that was loading is ready: the next one that is not destroyed starts. */
        public static synchronized void loadNext() {
            loading = null;
            // Destroyed views are dropped; if every queued view is destroyed, loading stays null
            // and the next enqueue starts at once.
            while (!queue.isEmpty()) {
                ChartWebView2 next = queue.poll();
                if (!next.isDestroyed()) {
                    loading = next;
                    next.loadHtml();
                    return;
                }
            }
        }
    }
}
