package com.torverex.base.resource;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen and device queries.
 */
public class DeviceInfo {

    /** A tablet's smallest side is at least 600dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Phones stay in portrait; tablets turn. */
    public static boolean shouldLockPortrait(Context context) {
        return !isTablet(context);
    }
}
