/*
 * Subclasses choose the event name and whether text is sent by picking a constructor. dispatch
 * builds a new map each time, puts the target and the optional text, lets putExtras add fields,
 * and emits the map for the same tag.
 */
package com.torverex.keyboard;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * What a text input tells JS, in the shape of RN's own text input events (which are not public):
 * the view's tag as "target", and the text where the event carries one.
 */
abstract class TextInputEvent<T extends TextInputEvent<T>> extends Event<T> {
    private final String eventName;
    /**
     * Kept apart from text, so an event built with text sends its text key even when that text is
     * null.
     */
    private final boolean hasText;
    private final String text;

    TextInputEvent(int viewTag, String eventName) {
        super(viewTag);
        this.eventName = eventName;
        this.hasText = false;
        this.text = null;
    }

    TextInputEvent(int viewTag, String eventName, String text) {
        super(viewTag);
        this.eventName = eventName;
        this.hasText = true;
        this.text = text;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public boolean canCoalesce() {
        // Every event is delivered on its own; none are merged with later ones.
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("target", getViewTag());
        if (hasText) {
            eventData.putString("text", text);
        }
        putExtras(eventData);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }

    /** More of the payload, for an event that carries more. */
    protected void putExtras(WritableMap eventData) {
    }
}
