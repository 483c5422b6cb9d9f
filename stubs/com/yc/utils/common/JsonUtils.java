package com.yc.utils.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the outside JSON helper (com.yc.utils.common), which can't be had: the members the
 * app calls. Each getter gives null when the object is null or the key is missing, null or of
 * another type.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static String getString(JSONObject object, String key) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    /** The same as getJSONObject. */
    public static JSONObject getJsonObject(JSONObject object, String key) {
        return getJSONObject(object, key);
    }

    /** The same as getJSONArray. */
    public static JSONArray getJsonArray(JSONObject object, String key) {
        return getJSONArray(object, key);
    }
}
