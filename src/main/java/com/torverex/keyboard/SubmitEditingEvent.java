/*
 * Sent as topSubmitEditing with the text the caller passes at submit time.
 */
package com.torverex.keyboard;

/**
 * The keyboard's action key submitted the text.
 */
public class SubmitEditingEvent extends TextInputEvent<SubmitEditingEvent> {
    public SubmitEditingEvent(int viewTag, String text) {
        super(viewTag, "topSubmitEditing", text);
    }
}
