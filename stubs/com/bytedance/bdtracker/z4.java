// Stand-in for the ByteDance applog SDK's internal network probe (com.bytedance.bdtracker.z4; its
// method name is the one character the app calls): the device's current network access type.
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class z4 {
    /** "wifi", "mobile", "ethernet", another type's name, or "none" when there is no connection. */
    @SuppressWarnings("deprecation")
    public static String ᅅ(Context context, boolean useCache) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getTypeName().toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return "none";
        }
    }
}
