/*
 * Adds displayValue to the base payload through putExtras, so JS gets both the real and the shown
 * text in one topChange event.
 */
package com.torverex.keyboard;

import com.facebook.react.bridge.WritableMap;

/**
 * The text changed: the real value under "text", and what the field shows (masked by the safe
 * keyboard) under "displayValue".
 */
public class TextChangeEvent extends TextInputEvent<TextChangeEvent> {
    private final String displayValue;

    public TextChangeEvent(int viewTag, String text, String displayValue) {
        super(viewTag, "topChange", text);
        this.displayValue = displayValue;
    }

    @Override
    protected void putExtras(WritableMap eventData) {
        // Runs after target and text are already in the map.
        eventData.putString("displayValue", displayValue);
    }
}
