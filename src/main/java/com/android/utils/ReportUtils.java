/*
 * Routes app analytics events into AppReportEngine and adds user fields from a cached user-info
 * JSON. init builds the engine once, wiring an AppCustomController that supplies the OAID from
 * GlobalConfig, the sm id and the user info on demand. It then reports the app launch. While
 * "is_first_enter" is unset or true, onEvent sends nothing and instead appends the event to a JSON
 * list under "key_tracker_cache" on a background thread. The page enter and leave events are
 * dropped during that time. setUserinfo and setSmId feed the static state these paths read.
 */
package com.android.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.GlobalConfig;
import com.g.is.AppCustomController;
import com.g.is.AppReportEngine;
import com.g.is.UserInfo;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePalApplication;

import app.util2.ChannelUtils;
import app.util2.Logger;
import app.util2.MmkvStore;

public class ReportUtils {
    /**
     * Makes init build the engine and send the launch events once per process.
     */
    private static boolean isInit = false;

    private static final String TAG = "ReportBoxTracker";

    /**
     * Raw user-info JSON from setUserinfo. It is parsed again on every use, never kept as an
     * object.
     */
    private static String mUserinfo;

    public final static String TIME_P = "time_p";

    private static String mSm_id;

    /**
     * Adds is_travel, user_id, gender and create_time to the caller's map in place, which is why
     * callers here pass a non-null map. With no user info nothing is added, and any parse failure
     * is swallowed.
     */
    private static void appendCommonParams(Map<String, String> paramsMap) {
        if (TextUtils.isEmpty(mUserinfo)) {
            return;
        }

        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }

        try {
            UserInfo userInfo = UserInfo.fromJson(mUserinfo);
            if (userInfo != null) {
                paramsMap.put("is_travel", "" + userInfo.getIsTravel());
                paramsMap.put("user_id", userInfo.getUserId());
                paramsMap.put("gender", userInfo.getGender());
                paramsMap.put("create_time", userInfo.getCreateTime());
            }
        } catch (Exception e){

        }
    }

    public static void init() {
        if (isInit) {
            return;
        }

        isInit = true;

        // The channel, log project and store names, and SDK version are read once here.
        // setDebug(false) is fixed regardless of GlobalConfig.debug.
        AppReportEngine.CBuilder builder = new AppReportEngine.CBuilder().setChannel(ChannelUtils.getChannel(LitePalApplication.getContext()))
                .setDebug(false)
                .setProject(AppConfigManager.getInstance().getSlsProject())
                .setLogStoreName(AppConfigManager.getInstance().getSlsLogStoreName())
                .setSdkversion(AdUnionTool.getSdkVersionName())
                .setAppCustomController(new AppCustomController() {
                    @Override
                    public String getOaid() {
                        return GlobalConfig.getInstance().getOaid();
                    }

                    @Override
                    public String getSmId() {
                        return ReportUtils.mSm_id;
                    }

                    @Override
                    public UserInfo getUserInfo() {
                        // Parsed from mUserinfo again on every call.
                        return UserInfo.fromJson(mUserinfo);
                    }

                    @Override
                    public void setLogProducerClientError(int resultCode, int logBytes, String errorMessage, String slsInfo){
                        Map<String, String> map = new HashMap<>();
                        map.put("resultCode", "" + resultCode);
                        map.put("logBytes", "" + logBytes);
                        map.put("errorMessage", errorMessage);
                        map.put("sls_info", slsInfo);
                        ReportHandler.onCoreEvent("sls_error", map);
                    }
                });
        AppReportEngine.initialize(LitePalApplication.getContext(), builder);
        // The same params map goes to MultiProcessBoxTracker as "b_launch_app" and to
        // ReportHandler as "app_launch".
        HashMap<String, String> params = new HashMap<>();
        params.put("to_page", "p_splash");
        MultiProcessBoxTracker.onEvent("b_launch_app", params);

        ReportHandler.onCoreEvent("app_launch", params);
    }

    /**
     * A null map becomes an empty one. In first-enter mode the method returns right after starting
     * the cache thread, so nothing reaches the engine now. Otherwise the common params are added
     * and the event is sent, and any exception is logged and dropped.
     */
    public static void onEvent(final String eventName, final Map<String, String> paramsMap) {
        Map<String, String> params = paramsMap;
        if (params == null) {
            params = new HashMap<>();
        }

        boolean isFirst = MmkvStore.getBool("is_first_enter", true);
        Logger.logDebugTagged("AppReportEngine", "" + isFirst);
        if (isFirst) {
            // 首次进入时先缓存事件
            final Map<String, String> paramsFinal = params;
            ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
                @Override
                public void run() {
                    // The lock is shared with MultiProcessBoxTracker, which rewrites the same key.
                    synchronized (MultiProcessBoxTracker.class) {
                    // Reads, modifies and writes back the whole list. Each cached entry is one
                    // JSON string holding event_name and params, and params is itself a JSON
                    // string.
                    String saveString = MmkvStore.getString("key_tracker_cache", "");
                    List<String> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(saveString)) {
                        JSONArray jsonArray = JSON.parseArray(saveString);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            list.add(jsonArray.get(i).toString());
                        }
                    }

                    Map<String, Object> item = new HashMap<>();
                    item.put("event_name", eventName);
                    item.put("params", JSON.toJSONString(paramsFinal));

                    // For example, event "e" with {k=v} adds an entry whose params field is the
                    // text {"k":"v"}. Two such events are saved as a JSON array of two strings.
                    list.add(JSON.toJSONString(item));

                    String jsonString = JSON.toJSONString(list);
                    Logger.logDebugTagged("saveString", jsonString);

                    MmkvStore.putString("key_tracker_cache", jsonString);
                    }
                }
            }).start();

            return;
        }


        try {
            Logger.logDebugTagged(TAG, "eventName= " + eventName);
            appendCommonParams(params);
            AppReportEngine.getAppReportEngine().onEvent(eventName, params);
        } catch (Exception e) {
            Logger.logDebugTagged(TAG, "error=" + e.getMessage());
        }
    }

    /**
     * Sent with onEventNow, unlike onPageResume, which uses onEvent. act_page overwrites any value
     * the caller put under that key.
     */
    public static void onPagePause(String pageName, Map<String, String> paramsMap) {
        if (MmkvStore.getBool("is_first_enter", true)) {
            return;
        }

        Map<String, String> params = paramsMap;
        if (params == null) {
            params = new HashMap<>();
        }

        appendCommonParams(params);
        params.put("act_page", pageName);
        AppReportEngine.getAppReportEngine().onEventNow("b_leave_page", params);
        Logger.logDebugTagged(TAG, "eventName=b_leave_page act_page=" + pageName);
    }

    public static void onPageResume(String pageName, Map<String, String> paramsMap) {
        if (MmkvStore.getBool("is_first_enter", true)) {
            return;
        }

        Map<String, String> params = paramsMap;
        if (params == null) {
            params = new HashMap<>();
        }

        appendCommonParams(params);
        params.put("act_page", pageName);
        AppReportEngine.getAppReportEngine().onEvent("b_entry_page", params);
        Logger.logDebugTagged(TAG, "eventName=b_entry_page act_page=" + pageName);
    }

    /**
     * Takes the raw JSON read by appendCommonParams and getUserInfo. A null or empty value turns
     * the common params off.
     */
    public static void setUserinfo(String userinfo) {
        ReportUtils.mUserinfo = userinfo;
    }

    public static void setSmId(String smId) {
        ReportUtils.mSm_id = smId;
    }
}
