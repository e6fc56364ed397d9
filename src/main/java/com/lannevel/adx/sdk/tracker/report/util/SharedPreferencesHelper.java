/*
 * Keeps one private SharedPreferences file behind a lazily built, process-wide instance. Every put
 * goes through apply, so later reads in the process see the new value at once while the disk write
 * finishes in the background.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the ad SDK (stored config, user info, timings), kept in one
 * SharedPreferences file shared by every caller in the process.
 */
public final class SharedPreferencesHelper {
    public static final String FILE_NAME = "liquid_ad_sdk";

    /**
     * The volatile is needed for the double-checked locking below, so that a thread never sees a
     * partly built instance.
     */
    private static volatile SharedPreferencesHelper instance;

    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        // Taking the application context keeps the long-lived singleton from holding on to an
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; any context passed to a later call is ignored.
     */
    public static SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
