/*
 * Keeps a bounded queue of reusable FCTBIChartView instances. fillPool creates views with a base
 * URL and HTML source and preloads them. obtain takes a queued view or builds a new one, and put
 * returns a view to the queue. When the runtime flag disables pooling, obtain always builds a new
 * view and put destroys the view instead.
 */
package com.torverex.bi.chart

import android.content.Context
import com.facebook.react.bridge.ReadableMap
import com.torverex.base.resource.RuntimeFlags
import com.torverex.base.resource.ViewHelper
import java.util.concurrent.ArrayBlockingQueue

object ChartPool {
    /**
     * Hard limit on queued views; fillPool's own capacity parameter only sets how many views it
     * creates.
     */
    private const val capacity = 10
    private val queue = ArrayBlockingQueue<FCTBIChartView>(capacity)

    fun fillPool(context: Context, baseUrl: String, htmlSource: ReadableMap, capacity: Int = 5) {
        // 初始化chart对象池。
        for (i in 0 until capacity) {
            FCTBIChartView(context).also { chart ->
                chart.setBaseUrl(baseUrl)
                chart.setHtmlSource(htmlSource)
                recycle(chart)
            }
        }
    }

    fun clearCache() {
        // Queued views are destroyed before the queue is emptied.
        queue.forEach { chart ->
            chart.destroy()
        }
        queue.clear()
    }

    /**
     * poll does not block and gives null on an empty queue, which falls through to a fresh view;
     * reused views get prepareForReuse first.
     */
    fun obtain(context: Context): FCTBIChartView {
        if (RuntimeFlags.isPoolingDisabled()) {
            return FCTBIChartView(context)
        }

        return queue.poll()
            ?.also {
                it.prepareForReuse()
            }
            ?: FCTBIChartView(context)
    }

    fun recycle(chart: FCTBIChartView) {
        chart.preload()
    }

    fun put(chart: FCTBIChartView) {
        if (RuntimeFlags.isPoolingDisabled()) {
            chart.destroy()
            return
        }

        // Keeps one instance from being queued twice.
        if (queue.contains(chart)) {
            return
        }

        // Detached from its parent so the next obtain can attach it elsewhere.
        ViewHelper.removeFromParent(chart)
        // offer fails once 10 views are queued; the extra view is destroyed rather than kept.
        if (!queue.offer(chart)) {
            chart.destroy()
            return
        }
    }
}
