/*
 * A WebView for chart pages, built on the app's JS-bridge WebView. Calls to the page go through
 * callHandler by handler name, and page load is forwarded to onResumeChart(). Touch handling is
 * split: dispatchTouchEvent() tells the parent on every event whether it may intercept, while
 * handleChartTouch() lets the shared ChartGestureHandler decide whether the page receives the
 * event. release() gives subclasses a last hook before the view is destroyed.
 */
package com.torverex.base.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.torverex.chart.ChartGestureHandler;

/**
 * The JS-bridge WebView that charts are drawn in: native calls the page's handlers by name, the
 * page's readiness is reported to {@link #onResumeChart()}, and the chart's gesture handler
 * decides which touches the chart takes and whether the parent may take the rest.
 */
public class BaseWebView extends com.torverex.base.BaseWebView {
    public final ChartGestureHandler chartGestureHandler = new ChartGestureHandler();

    public BaseWebView(Context context) {
        super(context);
    }

    /** Calls a handler of the page; data may be null. */
    protected void invokeJs(String handlerName, String data) {
        callHandler(handlerName, data);
    }

    protected void invokeJsWithCallback(String handlerName, String data, WVJBResponseCallback callback) {
        callHandler(handlerName, data, callback);
    }

    @Override
    public void onPageLoaded() {
        onResumeChart();
    }

    /** The chart page is ready. */
    public void onResumeChart() {
    }

    /** True when the parent may take the gesture; by default only while chart gestures are blocked. */
    public boolean shouldInterceptTouch() {
        return chartGestureHandler.isBlocked();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            // This is sent on every event, so the parent's permission follows the handler's
            // blocked state as it changes during a gesture.
            parent.requestDisallowInterceptTouchEvent(!shouldInterceptTouch());
        }
        return super.dispatchTouchEvent(event);
    }

    /** Whether the chart consumed the touch. */
    protected boolean handleTouch(MotionEvent event) {
        return handleChartTouch(event);
    }

    /** The page gets the touch when the gesture handler lets the chart take it. */
    public boolean handleChartTouch(MotionEvent event) {
        if (!chartGestureHandler.takes(event)) {
            return false;
        }
        // Hands the event to the WebView's own handling so the page receives it. The result is
        // ignored because the chart has already taken the event.
        super.onTouchEvent(event);
        return true;
    }

    /** Called when the view is let go for good, before it is destroyed. */
    protected void onRelease() {
    }

    public void release() {
        // onRelease() runs first, so subclasses can still use the page before destroy() tears it
        // down.
        onRelease();
        destroy();
    }
}
