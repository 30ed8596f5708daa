/*
 * Reads typed values from a React Native ReadableMap through one guard, has(). It rejects a null
 * map, a missing key and an explicit null, so no getter is called for them. For those cases,
 * objects come back as null, numbers as 0 or the default, and booleans as false.
 */
package com.torverex.base.resource;

import com.facebook.react.bridge.ReadableArray;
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
        return getInt(map, key, 0);
    }

    public static int getInt(ReadableMap map, String key, int def) {
        return has(map, key) ? map.getInt(key) : def;
    }

    /** A JS number, truncated to int; 0 when absent. */
    public static int getNumber(ReadableMap map, String key) {
        // The cast drops the fraction toward zero: 2.9 gives 2 and -2.9 gives -2.
        return has(map, key) ? (int) map.getDouble(key) : 0;
    }

    public static ReadableMap getMap(ReadableMap map, String key) {
        return has(map, key) ? map.getMap(key) : null;
    }

    public static ReadableArray getArray(ReadableMap map, String key) {
        return has(map, key) ? map.getArray(key) : null;
    }

    public static boolean getBoolean(ReadableMap map, String key) {
        return has(map, key) && map.getBoolean(key);
    }
}
