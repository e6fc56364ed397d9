/*
 * Keeps the count in SharedPreferences as a day stamp plus a number. A read where the stored day
 * is not today yields 0, and each add writes today's stamp with that count plus one, so a new day
 * starts at 1.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the feed dialogs shown today. The daily limit is the exchange config's show count; a
 * limit of 0 or less means no limit. The count starts again on a new day.
 */
public class DailyCounter {
    private static final String PREFS = "union_daily_counter";
    private static final String KEY_DAY = "day";
    private static final String KEY_COUNT = "count";
    private static final DailyCounter INSTANCE = new DailyCounter();

    public static DailyCounter getInstance() {
        return INSTANCE;
    }

    /**
     * Example: with a limit of 3 and a stored count of 3 for today, this returns false; the next
     * day getCount reads 0 and it returns true.
     */
    public synchronized boolean getCanShowAd() {
        int limit = AdTool.getAdTool().getAdxManager().getShowCount();
        return limit <= 0 || getCount() < limit;
    }

    public synchronized int getCount() {
        SharedPreferences prefs = prefs();
        // Without a context there is no storage, so the count reads 0 and addCount does nothing.
        if (prefs == null || !today().equals(prefs.getString(KEY_DAY, ""))) {
            return 0;
        }
        return prefs.getInt(KEY_COUNT, 0);
    }

    /**
     * Synchronized, so two concurrent adds cannot both read the same count and lose one.
     */
    public synchronized void addCount() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_DAY, today()).putInt(KEY_COUNT, getCount() + 1).apply();
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs() {
        Context context = AdUnionTool.getAdTool().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
