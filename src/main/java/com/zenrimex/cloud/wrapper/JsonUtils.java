/*
 * Converts between JSON text and plain Java collections, turning empty or unparsable input into
 * null instead of an exception. Object parsing recurses through toMap and toValue, so the result
 * holds maps, lists and plain values rather than org.json types.
 */
package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON conversions of the wrapper. Nested objects become maps and nested arrays lists.
 */
class JsonUtils {

    /**
     * Returns null when the text is empty or not a JSON object.
     */
    static Map<String, Object> jsonObjectToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null for a null list.
     */
    static String listToJsonString(List<String> list) {
        if (list == null) {
            return null;
        }
        // An empty list gives the text [].
        return new JSONArray(list).toString();
    }

    /**
     * Returns null when the text is empty or not a JSON array.
     */
    static List<String> jsonArrayToList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            // One bad element discards the whole list; no partial list is returned.
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // get never returns Java null here, so a JSON null reaches toValue as JSONObject.NULL.
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            // Recursion depth follows how deeply the text nests objects and arrays.
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSON null turns into Java null, so {"a":null} maps "a" to null; strings, numbers and
        // booleans pass through as parsed.
        return value == JSONObject.NULL ? null : value;
    }
}
