/*
 * Wraps a named chart message, with optional data and its type, as a React Native event for one
 * view tag under a fixed event name. Only "hitItem" messages of type "dataPoint" may be merged by
 * the dispatcher while still queued.
 */
package com.torverex.bi.chart

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class OnReceiveMessageEvent(viewTag: Int, private val name: String, private val data: String?, private val dataType: String?) : Event<OnReceiveMessageEvent>(viewTag) {
    override fun getEventName(): String {
        return EVENT_NAME
    }

    //添加事件数据到map表中
    override fun dispatch(rctEventEmitter: RCTEventEmitter?) {
        val map = Arguments.createMap()
        map.putString("name", this.name)
        // Null data or dataType is put as a null value, so the JS side sees null rather than a
        // missing key.
        map.putString("data", this.data)
        map.putString("dataType", this.dataType)
        //通过dispatcher将事件发送到RN。事件的名字为getEventName。map表示一对数据。
        rctEventEmitter?.receiveEvent(viewTag, getEventName(), map)
    }

    /**
     * Returning true lets the dispatcher replace an earlier queued event of the same view and
     * name, so bursts of data-point hits collapse into the latest one; all other messages are
     * delivered one by one.
     */
    override fun canCoalesce(): Boolean {
        return "hitItem" == name && "dataPoint" == dataType
    }

    companion object {
        const val EVENT_NAME = "onReceiveMessage"
    }
}
