package com.android.utils;

import app.util2.Logger;

/**
 * The app's log calls; they go to app.util2.Logger, so they show only in debug builds.
 */
public class LogOut {
    public static void debug(String tag, String msg) {
        Logger.logDebugTagged(tag, msg);
    }

    public static void debug(String msg) {
        Logger.logDebug(msg);
    }

    public static void e(String tag, String msg) {
        Logger.logError(tag, msg);
    }
}
