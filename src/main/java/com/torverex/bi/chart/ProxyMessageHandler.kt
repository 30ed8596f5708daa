/*
 * Returning false lets the message go on; data and extra may be null.
 */
package com.torverex.bi.chart

/**
 * Looks at a message from a BI chart page before it is passed on; true keeps it back.
 */
interface ProxyMessageHandler {
    fun handle(name: String, data: String?, extra: String?): Boolean
}
