/*
 * Reads booleans, ints and strings from a fastjson JSONObject. An absent or null key gives false,
 * 0 or the caller's default, and string reads give null. The json object itself must not be null.
 */
package com.torverex.base.resource;

import com.alibaba.fastjson.JSONObject;

/**
 * Lenient reads of a fastjson object: a missing key or a null value gives the default.
 */
public class PropUtils {

    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        Boolean value = json.getBoolean(key);
        return value == null ? def : value;
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int def) {
        Integer value = json.getInteger(key);
        return value == null ? def : value;
    }

    public static String getString(JSONObject json, String key) {
        return json.getString(key);
    }
}
