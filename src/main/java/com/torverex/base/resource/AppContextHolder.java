/*
 * Keeps one static Application reference; both getters return that same object, or null until init
 * is called from MainApplication.onCreate.
 */
package com.torverex.base.resource;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no Context of its own. The Application fills it before
 * any activity starts.
 */
public class AppContextHolder {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
