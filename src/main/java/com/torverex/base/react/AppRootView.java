/*
 * A ReactRootView that owns a KeyboardListener only while it is attached to a window: a new one
 * starts on each attach and is stopped and dropped on detach.
 */
package com.torverex.base.react;

import android.content.Context;

import com.facebook.react.ReactRootView;
import com.torverex.base.keyboard.KeyboardListener;

/**
 * The root view the app's activities show React content in. While it is on screen it watches the
 * soft keyboard, which the text fields' toolbar follows.
 */
public class AppRootView extends ReactRootView {
    private KeyboardListener keyboardListener;

    public AppRootView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        keyboardListener = new KeyboardListener(this);
        keyboardListener.startListening();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Guards a detach that had no attach before it; clearing the field lets the next attach
        // start fresh.
        if (keyboardListener != null) {
            keyboardListener.stopListening();
            keyboardListener = null;
        }
        super.onDetachedFromWindow();
    }
}
