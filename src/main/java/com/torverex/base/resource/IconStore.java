/*
 * Keeps registered icons in a process-wide ConcurrentHashMap, readable while another thread
 * writes; an unknown name gives null, and a null name or entry throws NullPointerException.
 */
package com.torverex.base.resource;

import com.torverex.base.icon.IconEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The icons JS registered, by name. A later registration under the same name replaces the earlier.
 */
public class IconStore {
    private static final Map<String, IconEntry> icons = new ConcurrentHashMap<>();

    public static void put(String key, IconEntry entry) {
        icons.put(key, entry);
    }

    public static IconEntry get(String key) {
        return icons.get(key);
    }
}
