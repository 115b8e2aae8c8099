/*
 * Stand-in for the vendor conference SDK (com.zenrimex.cloud), written from the calls of the
 * wrapper package com.zenrimex.cloud.wrapper.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON and file helpers of the SDK.
 */
public class JCUtils {

    /**
     * The map as a JSON object (nested maps and lists included); null for a null map.
     */
    public static String mapToJson(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        return new JSONObject(map).toString();
    }

    /**
     * A JSON object as a map, nested objects as maps and arrays as lists; null when the text is
     * empty or not a JSON object.
     */
    public static Map<String, Object> jsonToMap2(String json) {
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
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] getBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The last part of the path, e.g. "thumb.jpg" for "/a/b/thumb.jpg".
     */
    public static String getFileNameWithSuffix(String path) {
        return new File(path).getName();
    }

    /**
     * The file's text (UTF-8), or null when it cannot be read.
     */
    public static String getString(String path) {
        byte[] data = getBytes(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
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
        return value == JSONObject.NULL ? null : value;
    }
}
