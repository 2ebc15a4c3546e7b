/*
 * Provides a string lookup in an array and the app's version name, which is read through TPFSdk's
 * application.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telvonix.sdk.TPFSdk;

public final class TPFUtil {
    private TPFUtil() {
    }

    /**
     * A null array or value gives false. equals is called on value, so null entries in the array
     * are simply skipped.
     */
    public static boolean contain(String[] values, String value) {
        if (values == null || value == null) {
            return false;
        }
        for (String item : values) {
            if (value.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app's version name, "" when it can't be read.
     */
    public static String getAppVersion() {
        Context context = TPFSdk.getInstance().getApplication();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName, as when none is declared, is mapped to "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return "";
        }
    }
}
