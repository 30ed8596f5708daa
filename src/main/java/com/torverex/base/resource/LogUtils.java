package com.torverex.base.resource;

import com.torverex.base.Logger;

/**
 * Log helpers of the resource package; they write through {@link Logger}.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void error(String msg) {
        Logger.error(msg);
    }
}
