// Stand-in for the ByteDance ads-convert SDK's device facts helper
// (com.bytedance.ads.convert.broadcast.common.EncryptionTools): reads them from the device.
package com.bytedance.ads.convert.broadcast.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import org.json.JSONObject;

public class EncryptionTools {
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }

    /** Size of the data partition in bytes. */
    public static long getDiskTotalBytes() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** When the device booted, in milliseconds since the epoch. */
    public static long getBootTimeMs() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** This app's package facts: name, version and install time. */
    public static JSONObject getZDataP(Context context) {
        JSONObject json = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("package", info.packageName)
                    .put("version_name", info.versionName)
                    .put("first_install_time", info.firstInstallTime)
                    .put("last_update_time", info.lastUpdateTime);
        } catch (Exception ignored) {
        }
        return json;
    }
}
