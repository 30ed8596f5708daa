/*
 * Keeps a process-wide list of keyboard listeners, passes show and hide news on to them, and asks
 * the input method service to show or hide the keyboard for a view. The notify methods are
 * package-private and are reached from KeyboardStateDispatcher, while listeners add and remove
 * themselves. The list is locked for every change and copied before each round of calls, so
 * listeners run outside the lock and may change the list while they are told.
 */
package com.torverex.base.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields that want to hear when the soft keyboard shows or hides, and the calls that show and
 * hide it. KeyboardStateDispatcher tells it the keyboard's state.
 */
public class KeyboardHelper {
    private static final List<KeyboardListener> listeners = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addKeyboardListener(KeyboardListener listener) {
        synchronized (listeners) {
            // A listener added twice is kept once, compared by equals, so one remove always takes
            // it out.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeKeyboardListener(KeyboardListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** A copy, so that a listener may remove itself while it is told. */
    private static List<KeyboardListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    static void notifyShown(int left, int top, int right, int bottom) {
        for (KeyboardListener listener : snapshot()) {
            listener.onKeyboardShow(left, top, right, bottom);
        }
    }

    static void notifyHidden() {
        for (KeyboardListener listener : snapshot()) {
            listener.onKeyboardHide();
        }
    }

    public static void showSoftInput(View view) {
        // Runs on the calling thread, unlike hideSoftInput; SHOW_IMPLICIT asks for the keyboard
        // without forcing it.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** May be called from any thread; the keyboard is hidden on the main thread. */
    public static void hideSoftInput(final View view) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // A view that is no longer attached has no window token, and then nothing is
                // hidden.
                if (imm != null && view.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    public interface KeyboardListener {
        /** The keyboard's rectangle on screen, in px. */
        void onKeyboardShow(int left, int top, int right, int bottom);

        void onKeyboardHide();
    }
}
