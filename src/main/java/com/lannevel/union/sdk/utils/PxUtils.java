/*
 * Converts dp to whole pixels by the screen density, rounding to the nearest pixel.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

public class PxUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
