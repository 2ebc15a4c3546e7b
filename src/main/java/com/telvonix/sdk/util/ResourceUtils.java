/*
 * Converts dp to pixels and looks up view ids through TPFSdk's application, while the size getters
 * read the metrics of the context they are given.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telvonix.sdk.TPFSdk;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int dip2px(float dp) {
        float density = TPFSdk.getInstance().getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The app's view id of that name, 0 when there is none.
     */
    public static int getIdByName(String name) {
        // Null and empty names return 0 without a lookup, and getIdentifier also gives 0 for an
        // unknown name.
        if (name == null || name.isEmpty()) {
            return 0;
        }
        Context context = TPFSdk.getInstance().getApplication();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
