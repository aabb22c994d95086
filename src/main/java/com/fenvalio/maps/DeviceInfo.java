/*
 * Reads the display density from a context's resources and maps a density value to a drawable
 * asset folder prefix; both density getters return the same metrics.density value.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInfo {
    public static final boolean DEVICE_PAD = false;

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return metrics.density;
    }

    public static float getResDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return metrics.density;
    }

    /**
     * Thresholds are tested from highest down, so 2.75 gives the xhdpi folder, and anything under
     * 1.5, including zero, falls to mdpi.
     */
    public static String getAssetPath(float density) {
        if (density >= 3.0) {
            return "res/drawable-xxhdpi/";
        }
        else if (density >= 2.0) {
            return "res/drawable-xhdpi/";
        }
        else if (density >= 1.5) {
            return "res/drawable-hdpi/";
        }
        else {
            return "res/drawable-mdpi/";
        }
    }
}
