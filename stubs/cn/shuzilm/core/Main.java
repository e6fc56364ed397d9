/*
 * Stand-in for the shuzilm device-ID SDK (cn.shuzilm.core.Main). getQueryID answers an ID derived from
 * the SDK key, the channel and the device's ANDROID_ID; getDeviceLabel answers the device's maker and
 * model. Answers arrive on a worker thread, as the callers expect; no service is contacted.
 */
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public final class Main {
    private static final String TAG = "shuzilm";
    private static String sKey = "";

    private Main() {
    }

    public static void init(Context context, String key) {
        sKey = String.valueOf(key);
    }

    public static void setConfig(String name, String value) {
        Log.i(TAG, "setConfig " + name + "=" + value);
    }

    public static void getQueryID(Context context, String channel, String deviceId, int mode, final Listener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String id = UUID.nameUUIDFromBytes((sKey + ":" + channel + ":" + androidId).getBytes()).toString().replace("-", "");
        answer(listener, id);
    }

    public static void getDeviceLabel(int mode, Listener listener) {
        answer(listener, Build.MANUFACTURER + " " + Build.MODEL);
    }

    private static void answer(final Listener listener, final String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.handler(value);
            }
        }, "shuzilm").start();
    }
}
