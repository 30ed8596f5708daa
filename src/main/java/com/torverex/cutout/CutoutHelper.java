/*
 * Sets the window's cutout mode on API 28 and later and does nothing on older versions. It changes
 * only that window's attributes, so each activity needs its own call; the shared instance holds no
 * state.
 */
package com.torverex.cutout;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the window draw into the display cutout (notch), so a translucent status bar spans it.
 */
public class CutoutHelper {
    public static final CutoutHelper instance = new CutoutHelper();

    public void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
