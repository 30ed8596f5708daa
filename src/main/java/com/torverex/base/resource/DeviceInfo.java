/*
 * Answers screen and device questions from the display, the configuration and the window's visible
 * frame; whether the device is a tablet decides the orientation lock and when the text toolbar
 * appears.
 */
package com.torverex.base.resource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * Screen and device queries. Sizes are in px.
 */
public class DeviceInfo {

    /** A tablet's smallest side is at least 600dp. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change on rotation, so a device counts as a tablet, or
        // not, in both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Phones stay in portrait; tablets turn. */
    public static boolean shouldLockPortrait(Context context) {
        return !isTablet(context);
    }

    /** Tablets show the text toolbar as soon as a field is focused: their keyboards may float or split,
     * so that the window does not shrink and the keyboard is not seen by layout. */
    public static boolean shouldShowToolbarDirectly(Context context) {
        return isTablet(context);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest px: 16 dp at density 2.75 gives 44.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The whole display's height. */
    public static int getScreenHeight(Context context) {
        return realSize(context).y;
    }

    public static int getContentWidth(Activity activity) {
        // The content view's width, which is 0 before its first layout.
        return activity.findViewById(android.R.id.content).getWidth();
    }

    public static int getContentHeight(Activity activity) {
        return activity.findViewById(android.R.id.content).getHeight();
    }

    /** Height of a navigation bar along the bottom edge; 0 when none is shown there. */
    public static int getNavigationBarHeight(Activity activity) {
        Point screen = realSize(activity);
        // The real display height minus the visible frame's bottom: 2340 real and 2214 bottom give
        // 126, and the result is clamped at 0.
        return Math.max(0, screen.y - visibleFrame(activity).bottom);
    }

    /** Width of a navigation bar along a side edge (landscape); 0 when none is shown there. */
    public static int getNavigationBarWidth(Activity activity) {
        Point screen = realSize(activity);
        // The same for the right edge, where a side bar sits in landscape.
        return Math.max(0, screen.x - visibleFrame(activity).right);
    }

    /** False without an activity. */
    public static boolean isNavigationBarShown(Activity activity) {
        return activity != null && (getNavigationBarHeight(activity) > 0 || getNavigationBarWidth(activity) > 0);
    }

    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Maker and model, e.g. "Xiaomi MI 9"; the model alone when it already names the maker. */
    public static String getDeviceName() {
        String model = Build.MODEL;
        // Compared ignoring case: maker "abc" with model "ABC 5" gives "ABC 5", and with model
        // "Z5" gives "abc Z5".
        return model.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase()) ? model : Build.MANUFACTURER + " " + model;
    }

    private static Point realSize(Context context) {
        Point size = new Point();
        ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    private static Rect visibleFrame(Activity activity) {
        Rect frame = new Rect();
        View decor = activity.getWindow().getDecorView();
        // The part of the screen the window can show, leaving out the system bars and other system
        // windows.
        decor.getWindowVisibleDisplayFrame(frame);
        return frame;
    }
}
