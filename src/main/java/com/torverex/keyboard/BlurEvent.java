package com.torverex.keyboard;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The text input lost focus.
 */
public class BlurEvent extends Event<BlurEvent> {
    public BlurEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public String getEventName() {
        return "topBlur";
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("target", getViewTag());

        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
