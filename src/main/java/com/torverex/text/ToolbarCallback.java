/*
 * Two callbacks, done and clear, that the keyboard toolbar sends.
 */
package com.torverex.text;

/**
 * What the toolbar above the keyboard reports to the focused field.
 */
public interface ToolbarCallback {
    void onDone();

    void onClear();
}
