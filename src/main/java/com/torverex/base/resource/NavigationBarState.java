/*
 * One process-wide flag, volatile so a value set on one thread is read on any other; it is false
 * until set.
 */
package com.torverex.base.resource;

/**
 * Whether the navigation bar was shown when last looked at.
 */
public class NavigationBarState {
    private static volatile boolean lastShown;

    public static void setLastShown(boolean shown) {
        lastShown = shown;
    }

    public static boolean getLastShown() {
        return lastShown;
    }
}
