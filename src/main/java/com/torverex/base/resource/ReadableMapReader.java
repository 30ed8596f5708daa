package com.torverex.base.resource;

import com.facebook.react.bridge.ReadableMap;

/**
 * Lenient reads of a props map: a null map, a missing key or a null value gives the default.
 */
public class ReadableMapReader {

    private static boolean has(ReadableMap map, String key) {
        return map != null && map.hasKey(key) && !map.isNull(key);
    }

    public static String getString(ReadableMap map, String key) {
        return has(map, key) ? map.getString(key) : null;
    }

    public static int getInt(ReadableMap map, String key) {
        return has(map, key) ? map.getInt(key) : 0;
    }

    public static boolean getBoolean(ReadableMap map, String key) {
        return has(map, key) && map.getBoolean(key);
    }
}
