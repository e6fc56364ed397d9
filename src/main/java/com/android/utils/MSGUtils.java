/*
 * Gathers a one-shot snapshot of device state (launcher app name, band, battery, device JSON,
 * debug, emulator, memory, multi-open, network, root and SD card info) into a string map. It hands
 * that map to MultiProcessBoxTracker.onEvent as the b_device_info_report event. Each probe runs in
 * its own try block, so a probe that throws only leaves its own key out of the map, and the
 * remaining probes are still collected.
 */
package com.android.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import appinfo.AppInfoUtils;
import battery.BatteryInfoUtils;
import emulator.EmulatorInfoUtils;
import band.BandInfoUtils;
import moreopen.MoreOpenInfoUtils;
import debug.DebugInfoUtils;
import root.RootInfoUtils;
import network.NetworkInfoUtils;
import memory.MemoryInfoUtils;
import app.wrapper.DeviceInfo;
import storage.SdCardInfoLoader;

import app.util2.Logger;

public class MSGUtils {
    private static final String TAG = "MSGUtils";

    /**
     * Every probe runs one after another on the caller's thread, so the event is only queued or
     * sent after all of them return. Values are made into Strings by concatenating with an empty
     * string, so the map holds only String values.
     */
    public static void startMSGReport(Activity context) {
        Map<String, String> params = new HashMap<>();
        try {
            // Only the launcherAppName field of the app info JSON is kept. optString returns the
            // empty string when that field is absent, so the key is still present; a null appinfo
            // throws here instead and the key is left out.
            JSONObject appinfo = AppInfoUtils.getAppInfo();
            Logger.logDebugTagged(TAG, "package_info = " + appinfo);
            params.put("launcher_app_info", "" + appinfo.optString("launcherAppName", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // toString serialises the returned object; a null result throws at this call, is
            // caught, and band_info is simply missing from the report.
            String band = BandInfoUtils.getBandInfo().toString();
            Logger.logDebugTagged(TAG, "band = " + band);
            params.put("band_info", "" + band);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String battery = BatteryInfoUtils.getBatteryInfo().toString();
            Logger.logDebugTagged(TAG, "battery = " + battery);
            params.put("battery_info", "" + battery);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String cpu = DeviceInfo.getDeviceJson().toString();
            Logger.logDebugTagged(TAG, "cpu = " + cpu);
            params.put("device_cpu_info", "" + cpu);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String debug = DebugInfoUtils.getDebugInfo().toString();
            Logger.logDebugTagged(TAG, "debug = " + debug);
            params.put("debug_info", "" + debug);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String emulator = EmulatorInfoUtils.getEmulatorInfo().toString();
            Logger.logDebugTagged(TAG, "emulator = " + emulator);
            params.put("emulator_info", "" + emulator);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String memory = MemoryInfoUtils.getMemoryInfo().toString();
            Logger.logDebugTagged(TAG, "memory = " + memory);
            params.put("memory_info", "" + memory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String more_open = MoreOpenInfoUtils.getMoreOpenInfo().toString();
            Logger.logDebugTagged(TAG, "more_open = " + more_open);
            params.put("more_open_info", "" + more_open);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String network = NetworkInfoUtils.getNetworkInfo().toString();
            Logger.logDebugTagged(TAG, "network = " + network);
            params.put("network_info", "" + network);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The boolean is stored as the text true or false.
            boolean root = RootInfoUtils.isRoot();
            Logger.logDebugTagged(TAG, "root = " + root);
            params.put("is_root", "" + root);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String sdcard = SdCardInfoLoader.loadSdCardInfo().toString();
            Logger.logDebugTagged(TAG, "sdcard = " + sdcard);
            params.put("sdcard_info", "" + sdcard);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event is sent even if every probe failed, in which case the map is empty. Whether it
        // is reported now or cached for later is decided by the is_first_enter flag inside
        // onEvent.
        MultiProcessBoxTracker.onEvent("b_device_info_report", params);
    }
}
