package com.android.utils;

import java.util.HashMap;

/**
 * Starts the parameter map of a "u_" (user) event with the common fields that are given.
 */
public class EventParamsFactory {
    /**
     * A new mutable map with each non-null argument under its key (from, type, id, position,
     * extra); all nulls give an empty map.
     */
    public static HashMap<String, String> generateUEventParams(String from, String type, String id, String position, String extra) {
        HashMap<String, String> params = new HashMap<>();
        putIfSet(params, "from", from);
        putIfSet(params, "type", type);
        putIfSet(params, "id", id);
        putIfSet(params, "position", position);
        putIfSet(params, "extra", extra);
        return params;
    }

    private static void putIfSet(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
