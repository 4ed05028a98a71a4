/*
 * Wraps Gson and org.json so that empty, null or malformed text yields null, and lookups on a null
 * object yield the caller's default.
 */
package com.evnotra.lib.utilandview.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON helpers on Gson and org.json. Bad or empty input gives null instead of an exception.
 */
public class JsonUtil {
    /**
     * One shared Gson instance; Gson can be used from several threads at once.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * For generic targets such as a list of objects, whose Type is usually built with Gson's
     * TypeToken.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONObject toJSONObject(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject obj, String key, String def) {
        // optString also gives def when the key is absent.
        return obj != null ? obj.optString(key, def) : def;
    }

    public static int getInt(JSONObject obj, String key) {
        // 0 when the key is missing or its value cannot be read as a number.
        return obj != null ? obj.optInt(key, 0) : 0;
    }
}
