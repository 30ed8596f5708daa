/*
 * One shared instance turns the keyboard's position and size into edges for KeyboardHelper's
 * listeners.
 */
package com.torverex.base.keyboard;

/**
 * Passes what KeyboardListener sees of the soft keyboard on to the fields that listen through
 * KeyboardHelper.
 */
public class KeyboardStateDispatcher {
    private static final KeyboardStateDispatcher instance = new KeyboardStateDispatcher();

    public static KeyboardStateDispatcher getInstance() {
        return instance;
    }

    /** The keyboard's top left corner on screen (x, y) and its size, in px. */
    public void dispatchShowing(int screenX, int screenY, int width, int height) {
        // The size becomes far edges: (0, 1500) with 1080 by 900 gives left 0, top 1500, right
        // 1080, bottom 2400.
        KeyboardHelper.notifyShown(screenX, screenY, screenX + width, screenY + height);
    }

    public void dispatchHidden() {
        KeyboardHelper.notifyHidden();
    }
}
