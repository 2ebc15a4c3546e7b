/*
 * Wraps one private preferences file named tpf_sdk behind an eagerly built singleton. The file is
 * fetched from TPFSdk's application on every call, so no call works before that application
 * exists.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvonix.sdk.TPFSdk;

/**
 * The SDK's SharedPreferences.
 */
public final class SPUtils {
    private static final String NAME = "tpf_sdk";
    private static final SPUtils instance = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return TPFSdk.getInstance().getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }
}
