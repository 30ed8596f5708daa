/*
 * Reports whether WebView pooling should be off. That is true only on a device the system marks as
 * low-RAM; with no application context, pooling stays on.
 */
package com.torverex.base.resource;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Choices made for this device while the app runs.
 */
public class RuntimeFlags {

    /** Idle WebViews cost memory that a low-RAM device does not have. */
    public static boolean isPoolingDisabled() {
        Context context = AppContextHolder.getContext();
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }
}
