/*
 * Static wrappers over android.util.Log at debug, warning and error level that pass the tag
 * through unchanged.
 */
package com.telvonix.sdk.util;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public final class TPFLog {
    private TPFLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
