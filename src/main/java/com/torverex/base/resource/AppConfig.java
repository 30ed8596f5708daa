/*
 * Reads the app's boolean settings from resources; while no Application context is held, every
 * setting reads as false.
 */
package com.torverex.base.resource;

import android.content.Context;

import com.torverex.base.R;

/**
 * The app's settings (res/values/config.xml).
 */
public class AppConfig {

    /** Charts are built from the header and body that JS gives (htmlSource) instead of the bundled templates. */
    public static boolean useHtmlSource() {
        Context context = AppContextHolder.getContext();
        return context != null && context.getResources().getBoolean(R.bool.use_html_source);
    }
}
