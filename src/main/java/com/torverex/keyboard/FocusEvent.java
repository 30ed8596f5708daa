package com.torverex.keyboard;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The text input gained focus.
 */
public class FocusEvent extends Event<FocusEvent> {
    public FocusEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public String getEventName() {
        return "topFocus";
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
