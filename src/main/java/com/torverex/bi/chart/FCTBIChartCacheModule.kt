/*
 * React Native module, exposed as "FCTBIChartCacheManager", through which JS configures the shared
 * chart pool. initCache stores the base URL and HTML source. On the UI thread it then empties the
 * pool if that configuration changed and fills it. The hasInit flag makes filling happen once
 * until the pool is cleared again, for example when the host is destroyed.
 */
package com.torverex.bi.chart

import android.app.Activity
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.ThemedReactContext

class FCTBIChartCacheModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
    LifecycleEventListener {
    /**
     * Latest configuration from JS, read by the private initCache on the UI thread.
     */
    private var baseUrl: String? = null
    private var htmlSource: ReadableMap? = null

    private var hasInit = false

    override fun initialize() {
        super.initialize()
        reactContext.addLifecycleEventListener(this)
    }

    @ReactMethod
    fun initCache(baseUrl: String, htmlSource: ReadableMap?) {
        // Compared before overwriting; the HTML source is compared by map contents, and two nulls
        // count as the same.
        val same = this.baseUrl == baseUrl && this.htmlSource?.toHashMap() == htmlSource?.toHashMap()

        this.baseUrl = baseUrl
        this.htmlSource = htmlSource

        // Pool work creates and destroys views, so it runs on the UI thread.
        UiThreadUtil.runOnUiThread {
            if (!same) {
                clearCache()
            }

            initCache()
        }
    }

    private fun initCache() {
        // An incomplete configuration leaves hasInit false, so a later call can still fill the
        // pool.
        if (baseUrl.isNullOrBlank() || htmlSource == null) {
            return
        }

        if (hasInit) {
            return
        }

        hasInit = true

        // Requires an attached activity; the themed context built from it is used to create the
        // pooled views.
        val activity: Activity = currentActivity!!
        val context = ThemedReactContext(reactContext, activity)
        ChartPool.fillPool(context, baseUrl!!, htmlSource!!)
    }

    private fun clearCache() {
        // Reset so the next initCache fills the pool again.
        this.hasInit = false
        ChartPool.clearCache()
    }

    override fun getName(): String {
        return "FCTBIChartCacheManager"
    }

    override fun onHostResume() {
    }

    override fun onHostPause() {
    }

    override fun onHostDestroy() {
        clearCache()
    }
}
