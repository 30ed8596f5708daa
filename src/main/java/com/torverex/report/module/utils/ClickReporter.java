/*
 * Gives a view tapped through the gesture detector the feedback a normal click gives: first the
 * click sound, then a TYPE_VIEW_CLICKED accessibility event, both sent from that view.
 */
package com.torverex.report.module.utils;

import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Cell taps come from the report's gesture detector rather than View.performClick, so the feedback
 * a click gives (its sound, and the event accessibility services hear) is given here.
 */
public class ClickReporter {

    public static void reportClick(View view) {
        view.playSoundEffect(SoundEffectConstants.CLICK);
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
    }
}
