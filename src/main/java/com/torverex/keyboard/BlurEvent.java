/*
 * Sent as topBlur with only the target tag and no text.
 */
package com.torverex.keyboard;

/**
 * The text input lost focus.
 */
public class BlurEvent extends TextInputEvent<BlurEvent> {
    public BlurEvent(int viewTag) {
        super(viewTag, "topBlur");
    }
}
