/*
 * A JS-bridge WebView that hosts one BI chart page, assembled from a header source and a body
 * source. preload() resets chart, starts loading the page and puts the view into ChartPool, while
 * prepareForReuse() only resets chart. The page's events arrive through onChartEvent(). They are
 * sent to React Native as OnReceiveMessageEvent for this view's id, through the UIManagerModule's
 * event dispatcher.
 */
package com.torverex.bi.chart

import android.content.Context
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.UIManagerModule
import com.gzsll.jsbridge.WVJBWebView
import com.torverex.base.resource.ResourceLoader

/**
 * A BI chart page. Its messages reach JS as [OnReceiveMessageEvent]; it is loaded ahead of use
 * and waits in [ChartPool] until a screen takes it.
 */
class FCTBIChartView(context: Context) : WVJBWebView(context), ProxyChartEventCallback {
    val chart = InteractiveProxyVirtualChart(this, this)
    private var baseUrl: String? = null
    private var htmlSource: ReadableMap? = null

    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
    }

    fun setHtmlSource(htmlSource: ReadableMap) {
        this.htmlSource = htmlSource
    }

    /** Loads the page, then waits in the pool. */
    fun preload() {
        chart.reset()
        load()
        ChartPool.put(this)
    }

    fun prepareForReuse() {
        chart.reset()
    }

    /**
     * Nothing is sent when the context is not a ReactContext, or when no UIManagerModule or
     * dispatcher is returned.
     */
    override fun onChartEvent(name: String, data: String, dataType: String) {
        (context as? ReactContext)?.getNativeModule(UIManagerModule::class.java)
            ?.eventDispatcher?.dispatchEvent(OnReceiveMessageEvent(id, name, data, dataType))
    }

    /** The page is the body (html) with the header put in place of {{head}}; each is a raw resource, a URL or HTML. */
    private fun load() {
        // With no source set, nothing is loaded; baseUrl may still be null, which loads the page
        // without a base URL.
        val source = htmlSource ?: return
        // The header is read before the body. The final load is always posted to the UI thread,
        // whichever thread the reads finish on.
        read(source.getString("header")) { header ->
            read(source.getString("html")) { body ->
                UiThreadUtil.runOnUiThread {
                    loadDataWithBaseURL(baseUrl, body.replace("{{head}}", header), "text/html", "UTF-8", null)
                }
            }
        }
    }

    private fun read(source: String?, then: (String) -> Unit) {
        when {
            source.isNullOrEmpty() -> then("")
            source.startsWith("http://") || source.startsWith("https://") ->
                ResourceLoader.loadRemoteSource(source) { then(it) }
            else -> then(ResourceLoader.readRawResource(context, source).ifEmpty { source })
        }
    }
}
