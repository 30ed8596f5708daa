package com.torverex.base.resource;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import org.json.JSONArray;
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
        JSONObject json = new JSONObject();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            switch (map.getType(key)) {
                case Null:
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(key, map.getBoolean(key));
                    break;
                case Number:
                    json.put(key, map.getDouble(key));
                    break;
                case String:
                    json.put(key, map.getString(key));
                    break;
                case Map:
                    json.put(key, toJsonObject(map.getMap(key)));
                    break;
                case Array:
                    json.put(key, toJsonArray(map.getArray(key)));
                    break;
            }
        }
        return json;
    }

    private static JSONArray toJsonArray(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    json.put(JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(array.getBoolean(i));
                    break;
                case Number:
                    json.put(array.getDouble(i));
                    break;
                case String:
                    json.put(array.getString(i));
                    break;
                case Map:
                    json.put(toJsonObject(array.getMap(i)));
                    break;
                case Array:
                    json.put(toJsonArray(array.getArray(i)));
                    break;
            }
        }
        return json;
    }
}
