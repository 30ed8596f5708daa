/*
 * Converts React Native bridge maps and arrays to org.json objects and back, recursing into nested
 * maps and arrays. Each direction has a map method and an array method that call each other, so
 * depth is limited only by the stack. Numbers cross as doubles both ways, and JSON's null marker
 * stands for a bridge null.
 */
package com.torverex.base.resource;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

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
            // Every ReadableType has a case; a Number is read as a double, so 3 from JS is stored
            // as the Double 3.0.
            switch (map.getType(key)) {
                case Null:
                    // JSONObject.NULL keeps the key, whereas putting a Java null would remove it.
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

    public static JSONArray toJsonArray(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        // Unlike toJsonObject, this takes no null array, since size() is called on it at once.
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

    /** Nested objects become maps and arrays arrays; numbers become doubles (JS has no other). */
    public static WritableMap toWritableMap(JSONObject json) throws JSONException {
        WritableMap map = Arguments.createMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // get throws JSONException only for a missing key, which cannot occur for a key taken
            // from keys().
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Integers and longs become doubles, and precision is lost beyond 2^53:
                // 9007199254740993 comes back as 9007199254740992.
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                // Strings land here, as do any other value types, through toString.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    public static WritableArray toWritableArray(JSONArray json) throws JSONException {
        WritableArray array = Arguments.createArray();
        // Uses the same branch order as toWritableMap and pushes in index order, so positions are
        // kept.
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                // JSON nulls inside the array become bridge nulls, keeping later indexes in place.
                array.pushNull();
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }
}
