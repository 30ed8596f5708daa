/*
 * The React Native manager for "FCTFRChartView". It takes ChartWebViews from ChartViewPool and
 * recycles them when they are dropped. Props are passed straight to the view, and at the end of
 * each prop batch onAfterUpdateTransaction either refreshes a ready chart or starts loading. Three
 * commands, looked up by the ids in getCommandsMap, refresh data, block gestures, or fire a chart
 * event.
 */
package com.torverex.chart;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torverex.base.Logger;
import com.torverex.base.resource.JsonUtils;
import com.torverex.base.resource.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCTChartComponentManager extends SimpleViewManager<ChartWebView> {
    private static final int COMMAND_REFRESH_CHART = 1;
    private static final int COMMAND_BLOCK_GESTURE = 2;
    private static final int COMMAND_TRIGGER_CHART_EVENT = 3;

    @Override
    public String getName() {
        return "FCTFRChartView";
    }

    @Override
    protected ChartWebView createViewInstance(ThemedReactContext reactContext) {
        // Views come from the pool, so a returned instance may have been used before.
        return ChartViewPool.INSTANCE.obtain(reactContext);
    }

    @Override
    public void onDropViewInstance(ChartWebView view) {
        super.onDropViewInstance(view);
        // The base cleanup runs first, then the view goes back to the pool.
        ChartViewPool.INSTANCE.recycle(view);
    }

    @ReactProp(name = "htmlSource")
    public void setHtmlSource(ChartWebView view, ReadableMap sourceMap) {
        view.setHtmlSource(sourceMap);
    }

    @ReactProp(name = "config")
    public void setConfig(ChartWebView view, String options) {
        view.setConfig(options);
    }

    @ReactProp(name = "serverUrl")
    public void setServerUrl(ChartWebView view, String url) {
        view.setBaseServer(url);
    }

    @ReactProp(name = "v10")
    public void setV10(ChartWebView view, boolean v10) {
        view.setV10(v10);
    }

    @ReactProp(name = "reportType")
    public void setReportType(ChartWebView view, String reportType) {
        // Only "flow", in any letter case, turns on GestureHelper; any other value, including
        // null, selects chartGestureHandler.
        boolean flow = "flow".equalsIgnoreCase(reportType);
        view.gestureHelper.setEnabled(flow);
        view.chartGestureHandler.setEnabled(!flow);
    }

    @Override
    protected void onAfterUpdateTransaction(ChartWebView view) {
        super.onAfterUpdateTransaction(view);
        // This runs after every prop batch, not only the first. A ready view reapplies non-empty
        // options and calls loadEnd; any other view starts loading.
        if (view.isReady()) {
            if (StringUtils.isNotEmpty(view.getOptions())) {
                view.refreshOptions(view.getOptions());
            }
            view.loadEnd();
        } else {
            view.loadChart();
        }
    }


    @Override
    public Map<String, Integer> getCommandsMap() {
        // The ints here must match the cases in receiveCommand.
        return MapBuilder.of(
            "refreshChart", COMMAND_REFRESH_CHART,
            "setGesturesBlocked", COMMAND_BLOCK_GESTURE,
            "triggerChartEvent", COMMAND_TRIGGER_CHART_EVENT
        );
    }

    @Override
    public void receiveCommand(ChartWebView view, int commandType, final ReadableArray args) {
        // Null args are ignored, and unknown command ids fall through the switch without effect.
        if (args == null) return;
        switch (commandType) {
            case COMMAND_REFRESH_CHART: {
                refreshChart(view, args.getMap(0));
                return;
            }
            case COMMAND_BLOCK_GESTURE: {
                // Both handlers get the same flag whichever one is enabled.
                view.gestureHelper.setBlocked(args.getBoolean(0));
                view.chartGestureHandler.setBlocked(args.getBoolean(0));
                return;
            }
            case COMMAND_TRIGGER_CHART_EVENT: {
                String event = args.getString(0);
                // The second argument must be a JSON string; invalid JSON only prints a trace and
                // sends no event, and no reply callback is passed.
                String dataStr = args.getString(1);
                try {
                    JSONObject data = new JSONObject(dataStr);
                    view.triggerEvent(event, data, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * "subChartAttr" becomes the options string, empty if it is absent. With "subChartIndex", only
     * that page is refreshed, and optInt gives 0 for a non-numeric index. Any failure is logged
     * and the chart is left as it was.
     */
    private void refreshChart(ChartWebView view, ReadableMap json) {
        try {
            JSONObject data = JsonUtils.toJsonObject(json);
            String optionsStr = data.optString("subChartAttr");
            if (data.has("subChartIndex")) {
                view.refreshPageData(data.optInt("subChartIndex"), optionsStr);
            } else {
                view.refreshOptions(optionsStr);
            }
        } catch (Exception e) {
            Logger.error("native error", "update cell data");
        }
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each registration name equals its event name; TouchChartEvent's type strings must appear
        // here to reach JS.
        return MapBuilder.of(
            ChartEvent.eventName, MapBuilder.of("registrationName", ChartEvent.eventName),
            "onChartEventTrigger", MapBuilder.of("registrationName", "onChartEventTrigger"),
            "onLoadFinished", MapBuilder.of("registrationName", "onLoadFinished"),
            "onTouchStart", MapBuilder.of("registrationName", "onTouchStart"),
            "onTouchMove", MapBuilder.of("registrationName", "onTouchMove"),
            "onTouchEnd", MapBuilder.of("registrationName", "onTouchEnd"),
            "onTouchCancel", MapBuilder.of("registrationName", "onTouchCancel")
        );
    }

}
