/*
 * Turns one MotionEvent into a React Native event named after its touch phase, carrying the raw
 * screen position converted to DIP. ChartWebView dispatches one for every touch it receives.
 */
package com.torverex.chart;

import android.view.MotionEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.resource.StringUtils;

public class TouchChartEvent extends Event<TouchChartEvent> {
    private float x, y;
    private String type;
    private int reactTag;

    TouchChartEvent(int reactTag, MotionEvent event) {
        super(reactTag);
        this.reactTag = reactTag;
        // getAction is not masked, so secondary-pointer down and up events fall to the default and
        // are reported as "onTouchMove".
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                type = "onTouchStart";
                break;
            case MotionEvent.ACTION_CANCEL:
                type = "onTouchCancel";
                break;
            case MotionEvent.ACTION_UP:
                type = "onTouchEnd";
                break;
            default:
                type = "onTouchMove";
                break;
        }
        // Raw coordinates are screen positions, not view-relative ones.
        x = PixelUtil.toDIPFromPixel(event.getRawX());
        y = PixelUtil.toDIPFromPixel(event.getRawY());
    }

    @Override
    public boolean canCoalesce() {
        // Only move events may be coalesced, so start, end and cancel events are never merged
        // away.
        switch (type) {
            case "onTouchStart":
            case "onTouchCancel":
            case "onTouchEnd":
                return false;
            default:
                return true;
        }
    }

    @Override
    public String getEventName() {
        return type;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Payload keys: type, x and y.
        if (StringUtils.isNotEmpty(type)) {
            WritableMap param = Arguments.createMap();
            param.putString("type", type);
            param.putDouble("x", x);
            param.putDouble("y", y);
            rctEventEmitter.receiveEvent(reactTag, getEventName(), param);
        }
    }
}
