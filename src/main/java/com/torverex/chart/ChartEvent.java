/*
 * Sends a map from the chart to JS as an onChartHyperlink event for the view with the given tag.
 */
package com.torverex.chart;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * A hyperlink or tap in the chart, with what the page told of it.
 */
public class ChartEvent extends Event<ChartEvent> {
    static final String eventName = "onChartHyperlink";

    private final WritableMap data;

    public ChartEvent(int viewTag, WritableMap data) {
        super(viewTag);
        this.data = data;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The very map given to the constructor is sent, so it should not be changed once the
        // event is made.
        rctEventEmitter.receiveEvent(getViewTag(), eventName, data);
    }
}
