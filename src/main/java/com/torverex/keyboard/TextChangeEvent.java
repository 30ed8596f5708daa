package com.torverex.keyboard;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The text changed: the real value under "text", and what the field shows (masked by the safe keyboard) under "displayValue".
 */
public class TextChangeEvent extends Event<TextChangeEvent> {
    private final String text;
    private final String displayValue;

    public TextChangeEvent(int viewTag, String text, String displayValue) {
        super(viewTag);
        this.text = text;
        this.displayValue = displayValue;
    }

    @Override
    public String getEventName() {
        return "topChange";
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
        eventData.putString("displayValue", displayValue);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
