/*
 * Keeps a single counter in private SharedPreferences through the context held by AdUnionTool;
 * before that context exists the increment is skipped and reads return 0. Both methods take the
 * class lock, so within this process the read and write of an increment happen together and no
 * count is lost.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

import com.lannevel.union.sdk.AdUnionTool;

/**
 * Counts every reward or full-screen video shown on this install.
 */
public class UnionRewardAdCountUtils {
    private static final String PREFS = "union_reward_ad_count";
    private static final String KEY_COUNT = "count";

    public static synchronized void addRewardAdCount() {
        Context context = AdUnionTool.getAdTool().getContext();
        if (context == null) {
            return;
        }
        int count = getRewardAdCount();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, count + 1).apply();
    }

    public static synchronized int getRewardAdCount() {
        Context context = AdUnionTool.getAdTool().getContext();
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_COUNT, 0);
    }
}
