/*
 * Holds, for the whole process, the last React instance manager registered and an on/off flag;
 * each call replaces the earlier value.
 */
package com.torverex.base.resource;

import com.facebook.react.ReactInstanceManager;

/**
 * Keeps the React instance of the running activity, and whether the activity is in use.
 */
public class ActivityUtils {
    private static ReactInstanceManager reactInstanceManager;
    private static boolean enabled;

    public static void register(ReactInstanceManager manager) {
        reactInstanceManager = manager;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
