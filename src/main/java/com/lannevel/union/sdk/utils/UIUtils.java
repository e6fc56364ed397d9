/*
 * Static helpers that read a context's display metrics to give screen sizes in pixels or dp and
 * convert between the two; the dp results divide by the density, taking a density that is not
 * positive as 1.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/px conversion.
 */
public class UIUtils {

    /**
     * Screen width in dp, rounded half up when cast to int; 640 without a context.
     */
    public static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 640;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density <= 0 ? 1 : metrics.density;
        // The added 0.5 makes a later int cast round: 1080 px at density 2.75 is 392.7, plus 0.5
        // is 393.2, cast to 393.
        return metrics.widthPixels / density + 0.5f;
    }

    /**
     * Screen height in dp.
     */
    public static float getHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return px2dip(context, getScreenHeightInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return px / (density <= 0 ? 1 : density);
    }

    public static int dp2px(Context context, float dp) {
        // Same rounding as dpToPx: 10.5 dp at density 2 is 21 plus 0.5, cast to 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
