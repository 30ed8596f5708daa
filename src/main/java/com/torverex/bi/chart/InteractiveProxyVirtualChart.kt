/*
 * Adds touch handling to ProxyVirtualChart. A message filter catches "scrollBoundsChange" messages
 * and replaces the list of scrollable areas. activateBound picks the area under a touch point, and
 * the canScroll methods ask that area, returning false when there is none. The other methods send
 * named events through trigger. Bounds must arrive before activateBound can match anything.
 */
package com.torverex.bi.chart

import com.gzsll.jsbridge.WVJBWebView
import org.json.JSONObject

class InteractiveProxyVirtualChart(bridge: WVJBWebView, proxyChartEventCallback: ProxyChartEventCallback) :
    ProxyVirtualChart(bridge, proxyChartEventCallback) {
    /**
     * Replaced as a whole on every scrollBoundsChange message.
     */
    private val bounds = mutableListOf<ChartPartAreaBound>()

    /**
     * Null when no area held the last point or after reset.
     */
    private var activeBound: ChartPartAreaBound? = null

    init {
        proxyChartEventFilter = object : ProxyMessageHandler {
            override fun handle(
                name: String,
                data: String?,
                extra: String?
            ): Boolean {
                // Only this message name returns true and gets parsed; every other message returns
                // false untouched.
                return (name == "scrollBoundsChange")
                    .also {
                        if (it) {
                            // Cleared first so areas missing from the new message do not linger.
                            bounds.clear()

                            // Expects an object whose "bounds" array holds one ChartPartAreaBound
                            // JSON per area.
                            JSONObject(data).also { all ->
                                all.getJSONArray("bounds")
                                    .also { allBounds ->
                                        for (iBound in 0 until allBounds.length()) {
                                            val bound = allBounds.getJSONObject(iBound).let { json ->
                                                ChartPartAreaBound(json)
                                            }
                                            bounds.add(bound)
                                        }
                                    }
                            }
                        }
                    }
            }
        }
    }

    fun activateBound(x: Float, y: Float) {
        // With overlapping areas the first in list order wins; no match gives null.
        activeBound = bounds.firstOrNull {
            it.contain(x, y)
        }
    }

    fun enable(x: Float, y: Float) {
        // The touch point is sent as {"x": x, "y": y}.
        JSONObject().also { params ->
            params.put("x", x)
            params.put("y", y)
        }.also {
            trigger("enable", it)
        }
    }

    fun disable() {
        trigger("disable")
    }

    fun forcePaint() {
        trigger("forcePaint")
    }

    fun touch(data: JSONObject) {
        trigger("touchEvent", data)
    }

    /**
     * False when no area is active.
     */
    fun canScrollDown(): Boolean {
        activeBound?.also { bound ->
            return bound.canScrollDown()
        }

        return false
    }

    fun canScrollUp(): Boolean {
        activeBound?.also { bound ->
            return bound.canScrollUp()
        }

        return false
    }

    fun canScrollLeft(): Boolean {
        activeBound?.also { bound ->
            return bound.canScrollLeft()
        }

        return false
    }

    fun canScrollRight(): Boolean {
        activeBound?.also { bound ->
            return bound.canScrollRight()
        }

        return false
    }

    fun reset() {
        // Scroll queries return false until activateBound finds an area again.
        activeBound = null
    }
}
