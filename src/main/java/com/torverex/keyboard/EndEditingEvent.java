package com.torverex.keyboard;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Editing ended, with the text at that moment.
 */
public class EndEditingEvent extends Event<EndEditingEvent> {
    private final String text;

    public EndEditingEvent(int viewTag, String text) {
        super(viewTag);
        this.text = text;
    }

    @Override
    public String getEventName() {
        return "topEndEditing";
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("target", getViewTag());
        eventData.putString("text", text);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
