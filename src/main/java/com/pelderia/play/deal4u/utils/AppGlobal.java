/*
 * Static helpers: the screen's size in pixels from the window's default display, debug logging,
 * and a tablet check based on the configuration's screen-size bits.
 */
package com.pelderia.play.deal4u.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class AppGlobal {

    /**
     * The screen's "width" or "height" in pixels; any other name gives the height.
     */
    public static int screenSize(Activity activity, String dimension) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The match is exact and case-sensitive, so "Width" returns the height.
        if (dimension.equals("width")) {
            return displayMetrics.widthPixels;
        }
        return displayMetrics.heightPixels;
    }

    public static void Log(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits; large and xlarge are both at or above LARGE, so both
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
