package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;

/**
 * Log output of the ad SDKs. Debug and info lines are written only in debug mode or when the
 * caller forces them; errors are always written.
 */
public final class BLogger {

    private BLogger() {
    }

    public static boolean isDebug() {
        return AdTool.getAdTool().isDebug();
    }

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean force) {
        if (force || isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean force) {
        Log.e(tag, String.valueOf(msg));
    }
}
