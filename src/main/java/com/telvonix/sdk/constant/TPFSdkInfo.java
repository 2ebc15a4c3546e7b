/*
 * Wraps an org.json JSONObject so reads and writes never need a try block. A missing key gives
 * null for strings and Integer, 0 for long and false for boolean.
 */
package com.telvonix.sdk.constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose calls throw no checked exception. Bad JSON gives an empty object; a missing
 * key reads as null (or the given default).
 */
public class TPFSdkInfo {
    private final JSONObject json;

    public TPFSdkInfo() {
        json = new JSONObject();
    }

    public TPFSdkInfo(String jsonStr) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(jsonStr);
        } catch (JSONException | NullPointerException e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public TPFSdkInfo put(String key, Object value) {
        try {
            // A JSONException, for example for a NaN or infinite double, is printed and the value
            // left out. this is still returned so calls can chain.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getString(String key) {
        // isNull is true for both a missing key and JSON null, so both give null. Other values
        // come back as text: 5 becomes "5".
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getString(String key, String def) {
        String value = getString(key);
        return value == null ? def : value;
    }

    /**
     * A number, or text holding a number, read as an Integer; null when absent or not a number.
     */
    public Integer getInt(String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            // Fractions are cut toward zero: 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Surrounding spaces are allowed: " 42 " gives 42, while "4.2" or "abc" give null.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public int getInt(String key, int def) {
        Integer value = getInt(key);
        return value == null ? def : value;
    }

    public long getLong(String key) {
        // Missing or unconvertible values give 0.
        return json.optLong(key);
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public JSONArray getJsonArray(String key) {
        return json.optJSONArray(key);
    }

    public boolean contains(String key) {
        return json.has(key);
    }

    public Object remove(String key) {
        return json.remove(key);
    }

    public String toJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
