package com.torverex.base.resource;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions between React Native's bridge values and JSON.
 */
public class JsonUtils {

    /** Nested maps become JSON objects and arrays JSON arrays. A null map gives null. */
    public static JSONObject toJsonObject(ReadableMap map) throws JSONException {
        if (map == null) {
            return null;
        }
        Object json = JSONObject.wrap(map.toHashMap());
        if (!(json instanceof JSONObject)) {
            throw new JSONException("not a JSON object: " + map);
        }
        return (JSONObject) json;
    }
}
