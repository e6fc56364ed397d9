/*
 * Routes analytics events to AppReportEngine, adding device_id and user_id to each map first.
 * While the MMKV flag is_first_enter is true, which is also its default when unset, onEvent
 * instead appends the event to a JSON list cached under key_tracker_cache on a background thread.
 * While that flag is true, the page enter and leave methods drop their events entirely.
 */
package com.android.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.UnityInteractHelper;
import com.g.is.AConfig;
import com.g.is.AppReportEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.MmkvStore;
import app.util2.Logger;

public class MultiProcessBoxTracker {
    private static final String TAG = "ReportBoxTracker";

    public static final String TIME_P = "time_p";

    /**
     * Adds the two common fields to the given map in place, overwriting any values the caller
     * already put under device_id or user_id.
     */
    private static void appendCommonParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("device_id", AConfig.getDeviceID());
        params.put("user_id", UnityInteractHelper.mUserId);
    }

    public static void onEvent(final String eventName, Map<String, String> params) {
        final Map<String,String> finalParams = params;
        // Each cached entry is a JSON object of event_name and params, where params is itself a
        // JSON string. The whole cache is stored as a JSON array of those serialised entries, so a
        // read turns each element back into one entry string.
        if(MmkvStore.getBool("is_first_enter", true)){
            //保存
            ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
                @Override
                public void run() {
                    // Locking on the class serialises the read, append and write of the cache
                    // among these worker threads, so two events cached at nearly the same time do
                    // not overwrite each other's entry.
                    synchronized (MultiProcessBoxTracker.class) {
                    String caches = MmkvStore.getString("key_tracker_cache","");
                    List<String> list = new ArrayList<>();
                    if(!TextUtils.isEmpty(caches)){
                        JSONArray json = JSON.parseArray(caches);
                        for(int i =0;i<json.size();i++){
                            list.add(json.get(i).toString());
                        }
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("event_name", eventName);
                    map.put("params", JSON.toJSONString(finalParams));

                    list.add(JSON.toJSONString(map));
                    String jsonList = JSON.toJSONString(list);
                    Logger.logDebugTagged("saveString", jsonList);
                    MmkvStore.putString("key_tracker_cache", jsonList);
                    }
                }
            }).start();
            // Nothing is sent while caching, and the cached params do not yet carry device_id or
            // user_id.
            return;
        }
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            appendCommonParams(params);
            // Any exception from building or sending the event is swallowed, so reporting failures
            // never reach the caller.
            AppReportEngine.getAppReportEngine().onEvent(eventName, params);
            String str = JSON.toJSONString(params);
            Logger.logDebugTagged(TAG, "eventName=" + eventName);
        } catch (Exception e) {

        }
    }

    /**
     * params must be non-null, since act_page is put on it directly. The leave event goes through
     * onEventNow rather than onEvent.
     */
    public static void onPagePause(String activityName, Map<String, String> params) {
        if(MmkvStore.getBool("is_first_enter", true)){
            return;
        }
        appendCommonParams(params);
        params.put("act_page", activityName);

        AppReportEngine.getAppReportEngine().onEventNow("b_leave_page", params);
        Logger.logDebugTagged(TAG, "eventName=b_leave_page act_page=" + activityName);
    }

    public static void onPageResume(String activityName, Map<String, String> params) {
        if(MmkvStore.getBool("is_first_enter", true)){
            return;
        }
        appendCommonParams(params);
        params.put("act_page", activityName);
        AppReportEngine.getAppReportEngine().onEvent("b_entry_page", params);
        Logger.logDebugTagged(TAG, "eventName=b_entry_page act_page=" + activityName);
    }
}
