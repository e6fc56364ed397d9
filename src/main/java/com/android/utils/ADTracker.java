/*
 * Sends launch, page-entry and page-leave analytics events through ReportHandler.onCoreEvent. All
 * three methods share one guard: while the stored is_first_enter flag is true, or absent since it
 * defaults to true, nothing is reported.
 */
package com.android.utils;

import com.lannevel.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

import app.util2.MmkvStore;

public class ADTracker {
    public static void appLaunch() {

        boolean isFirstEnter = MmkvStore.getBool("is_first_enter",true);
        if (isFirstEnter) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        ReportHandler.onCoreEvent("app_launch", params);
    }
    public static void enterPage(String pageName) {

        boolean isFirstEnter = MmkvStore.getBool("is_first_enter",true);
        if (isFirstEnter) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("page_id", pageName);
        ReportHandler.onCoreEvent("b_entry_page", params);
    }

    public static void setLeaveDuration(String pageName, long time) {

        boolean isFirstEnter = MmkvStore.getBool("is_first_enter",true);
        if (isFirstEnter) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("page_id", pageName);
        // The duration goes out as decimal text, so 1500 becomes "1500"; its unit is whatever the
        // caller passes.
        params.put("duration", String.valueOf(time));
        ReportHandler.onCoreEvent("b_leave_page", params);
    }

}
