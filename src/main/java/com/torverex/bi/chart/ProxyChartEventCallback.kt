/*
 * Each message a chart page posts arrives as one call carrying its name, data and data type.
 */
package com.torverex.bi.chart

/**
 * Receives the messages a BI chart page posts.
 */
interface ProxyChartEventCallback {
    fun onChartEvent(name: String, data: String, dataType: String)
}
