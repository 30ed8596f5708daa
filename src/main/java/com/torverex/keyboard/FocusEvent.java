/*
 * Sent as topFocus with only the target tag.
 */
package com.torverex.keyboard;

/**
 * The text input gained focus.
 */
public class FocusEvent extends TextInputEvent<FocusEvent> {
    public FocusEvent(int viewTag) {
        super(viewTag, "topFocus");
    }
}
