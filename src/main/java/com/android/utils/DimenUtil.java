/*
 * Every getter goes through the one private metrics lookup and falls back to 0 from there;
 * getScreenWidthDp chains getScreenWidth into px2dp, while getTotalHeightDp alone asks the window
 * manager for the real display size, not the resources' metrics.
 */
package com.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and px/dp conversion from the context's display metrics. A null context gives 0.
 */
public class DimenUtil {

    private static DisplayMetrics metrics(Context context) {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    public static double px2dp(Context context, int px) {
        DisplayMetrics dm = metrics(context);
        // Float division by density: 540 px at density 3.0 gives 180.0 dp; a zero density returns
        // 0 rather than dividing by it.
        return dm == null || dm.density == 0 ? 0 : px / dm.density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return (float) px2dp(context, getScreenWidth(context));
    }

    /**
     * The whole display's height in dp, status and navigation bars included.
     */
    public static int getTotalHeightDp(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics real = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(real);
        // The cast truncates: 2400 real px at density 2.75 is 872.7, returned as 872.
        return real.density == 0 ? 0 : (int) (real.heightPixels / real.density);
    }
}
