/*
 * Writes the app's log lines through android.util.Log at debug, info, warning or error level,
 * under the caller's tag or the shared default.
 */
package com.torverex.base;

import android.util.Log;

/**
 * The app's log, a thin wrapper around android.util.Log. Messages without a tag go under "TorveRex".
 */
public class Logger {
    private static final String TAG = "TorveRex";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", since Log refuses a null
        // message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Log appends the throwable's stack trace after the message.
     */
    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
