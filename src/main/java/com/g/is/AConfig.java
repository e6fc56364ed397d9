/*
 * Reads device and app facts through a lazily found application context and turns any missing
 * context, null value or exception into "". getContext falls back to BaseApplication's context
 * when setContext was never called, and each getter that needs a context goes through it.
 * getDeviceID builds on getANDROIDID and keeps its answer both in a static field and in
 * SharedPreferences, so one install keeps one id. getMAC tries the wlan0 network interface first
 * and WifiManager second.
 */
package com.g.is;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.BaseApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device and app facts. Each getter answers "" (never null, never throws) when the fact cannot be
 * read, e.g. a phone id without READ_PHONE_STATE.
 */
public class AConfig {
    /** A value many devices share as ANDROID_ID, so it cannot identify one. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    /**
     * Holds the application context when the given context has one, so a short-lived context
     * passed in is not kept; null until setContext receives a non-null context.
     */
    private static Context context;
    /**
     * Memory cache for getDeviceID; once it is non-empty, later calls return it without reading
     * SharedPreferences.
     */
    private static String deviceId;

    public static void setContext(Context ctx) {
        // A null argument is ignored, so a context stored earlier stays.
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /**
     * The context given to setContext, else the application's.
     */
    static Context getContext() {
        if (context == null) {
            // If BaseApplication has no context either, setContext ignores the null and this
            // returns null, which every caller turns into "" or null.
            setContext(BaseApplication.getAppContext());
        }
        return context;
    }

    /**
     * A stable id for this install: the ANDROID_ID when it is usable, else a random UUID; kept in
     * SharedPreferences once made.
     */
    public static synchronized String getDeviceID() {
        // The method is synchronized so two first calls cannot each create and store a different
        // random id.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context ctx = getContext();
        // Returns "" without caching anything, so a later call that has a context tries again.
        if (ctx == null) {
            return "";
        }
        SharedPreferences prefs = ctx.getSharedPreferences("a_config", Context.MODE_PRIVATE);
        // An id stored by an earlier run wins over the current ANDROID_ID, which keeps the id the
        // same across runs.
        deviceId = prefs.getString("device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = getANDROIDID();
            // Example: an ANDROID_ID of "" or the shared value gives a 32-character hex UUID with
            // its dashes removed; any other ANDROID_ID is used as it is.
            deviceId = TextUtils.isEmpty(androidId) || SHARED_ANDROID_ID.equals(androidId)
                    ? UUID.randomUUID().toString().replace("-", "") : androidId;
            // apply writes in the background, and the static field already holds the value for the
            // rest of this process.
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public static String getANDROIDID() {
        Context ctx = getContext();
        if (ctx == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName() {
        Context ctx = getContext();
        return ctx == null ? "" : ctx.getPackageName();
    }

    /**
     * The versionName of this app.
     */
    public static String getClientVersion() {
        Context ctx = getContext();
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            // Build.getSerial is used from API 26 and can throw without phone-state permission;
            // the catch turns that into "".
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return serial == null ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        TelephonyManager manager = getTelephonyManager();
        if (manager == null) {
            return "";
        }
        try {
            // Without READ_PHONE_STATE this call can throw, which the catch turns into "".
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    static TelephonyManager getTelephonyManager() {
        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }
        // Can be null when the device has no telephony service; getIMEI checks for that.
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The Wi-Fi MAC address as "aa:bb:…", read from the wlan0 interface, else from WifiManager.
     */
    @SuppressLint("HardwareIds")
    public static String getMAC() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is used, compared without regard to case.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // A missing or empty hardware address on wlan0 ends the loop and falls through
                    // to WifiManager.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, negative bytes included, so the
                    // bytes 0x02 and 0xAB give "02:ab".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // fall through to WifiManager
        }
        // Reached when there is no wlan0, its address is empty, or reading the interfaces threw.
        try {
            Context ctx = getContext();
            WifiManager wifi = ctx == null ? null : (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
