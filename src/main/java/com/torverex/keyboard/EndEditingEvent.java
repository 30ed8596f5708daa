/*
 * Sent as topEndEditing with the text the caller passes in.
 */
package com.torverex.keyboard;

/**
 * Editing ended, with the text at that moment.
 */
public class EndEditingEvent extends TextInputEvent<EndEditingEvent> {
    public EndEditingEvent(int viewTag, String text) {
        super(viewTag, "topEndEditing", text);
    }
}
