/*
 * Links a WebView's JS bridge with native code in both directions. On construction it registers a
 * "postMessage" handler that parses each incoming JSON message, offers it to the optional filter
 * and forwards it to the callback unless the filter returns true. Outbound, trigger nests its
 * message as the string data of a "trigger" message, and onReceiveMessage sends payloads to the
 * page's "onReceiveMessage" handler. The filter is read per message, so it can be set after
 * construction.
 */
package com.torverex.bi.chart

import com.gzsll.jsbridge.WVJBWebView
import com.facebook.react.bridge.UiThreadUtil
import org.json.JSONObject

open class ProxyVirtualChart(private val bridge: WVJBWebView, private val proxyChartEventCallback: ProxyChartEventCallback) {

    var proxyChartEventFilter: ProxyMessageHandler? = null

    /**
     * 初始化，注册从 jsbridge 来的回调事件
     */
    init {
        bridge.registerHandler("postMessage", object : WVJBWebView.WVJBHandler {
            override fun request(message: Any, responseCallback: WVJBWebView.WVJBResponseCallback?) {
                // getString throws if "name" is absent, while optString returns a default instead
                // of throwing.
                val messageWrapper = JSONObject(message.toString())
                val name = messageWrapper.getString("name")
                val data = messageWrapper.optString("data")
                val dataType = messageWrapper.optString("dataType")
                if(proxyChartEventFilter != null){
                    // The filter gets no dataType; it is passed null here.
                    val isIntercept = proxyChartEventFilter!!.handle(name, data, null)
                    if(isIntercept){
                        return
                    }
                }
                //触发自定义事件
                proxyChartEventCallback.onChartEvent(name, data, dataType)
            }
        })
    }

    /**
     * 通知事件目的 chart 节点（默认当前节点）
     */
    fun trigger(name: String, data: JSONObject? = null){
        // For example, trigger("refresh", {"a":1}) sends
        // {"name":"trigger","data":"{\"name\":\"refresh\",\"data\":{\"a\":1}}"}, with the inner
        // message as an escaped string.
        val triggerConfig = createMessageJSON(name, data).toString()
        triggerFromConfig( triggerConfig)
    }



    private fun triggerFromConfig (triggerConfig : String){
        onReceiveMessage("trigger", triggerConfig)
    }


    fun onReceiveMessage (name:String, data:String?) {
        val payload = createMessageJSON(name, data).toString()
        // WebView methods must run on the UI thread, so callers may use this from any thread.
        UiThreadUtil.runOnUiThread {
            bridge.callHandler("onReceiveMessage", payload )
        }
    }


    private fun createMessageJSON(name:String, data: Any?): JSONObject {
        val payload = JSONObject()
        payload.put("name", name)
        // Null data leaves the "data" key out entirely.
        if(data != null){
            payload.put("data", data)
        }
        return payload
    }
}
