package com.appbox.retrofithttp;

import android.net.Uri;

import com.appbox.baseutils.GlobalConfig;
import com.g.is.AConfig;

/**
 * The cookie the app sends to the game server: the device id, package, version, channel and OAID
 * as "name=value" pairs, read afresh on each call. Requests carry it once init has run (after the
 * privacy consent).
 */
public class CookieUtils {
    private static volatile boolean enabled;

    public static void init() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getCookie() {
        return "device_id=" + Uri.encode(AConfig.getDeviceID())
                + "; package=" + Uri.encode(AConfig.getPackageName())
                + "; version_name=" + Uri.encode(AConfig.getClientVersion())
                + "; channel=" + Uri.encode(GlobalConfig.getInstance().getChannel())
                + "; oaid=" + Uri.encode(GlobalConfig.getInstance().getOaid())
                + "; os=android";
    }
}
