/*
 * Overwrites the display metrics of the context's Resources in place, so later layout with them
 * measures dp against the new density. For example, a 1080x2340 screen has a short side of 1080,
 * giving density 3.0 and densityDpi 480.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sets the context's density from its screen width, so dialogs lay out alike on every screen
 * (360 dp across the shorter side).
 */
public final class DensityUtils {
    private static final float DESIGN_WIDTH_DP = 360f;

    private DensityUtils() {
    }

    public static void setDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Unmeasured metrics are skipped, since they would set density to 0.
        if (shortSide <= 0) {
            return;
        }
        float density = shortSide / DESIGN_WIDTH_DP;
        // Keeps the user's font scale by reading the old density, so it must run before density is
        // overwritten. An old density of 2.75 with 3.025 gives a scale of 1.1, so the result is
        // 3.3.
        metrics.scaledDensity = density * (metrics.scaledDensity / metrics.density);
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
