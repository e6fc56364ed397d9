/*
 * Stand-in for the volcengine mobile-security SDK's MSManagerUtils. initToken hands the configured
 * observers, on a worker thread, a device token derived from the app id and the device's ANDROID_ID.
 * No service is contacted. get(appId) is null until init was called for that app id.
 */
package com.volcengine.mobsecBiz.metasec.ml;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class MSManagerUtils {
    private static final Map<String, MSConfig> sConfigs = new HashMap<>();
    private static final Map<String, MSManager> sManagers = new HashMap<>();
    private static Context sContext;

    private MSManagerUtils() {
    }

    public static synchronized void init(Context context, MSConfig config) {
        Log.i("MSManagerUtils", "init " + config.appId + " channel " + config.channel + " " + config.advanceInfo);
        sContext = context.getApplicationContext();
        sConfigs.put(config.appId, config);
        sManagers.put(config.appId, new MSManager(config.appId));
    }

    public static synchronized void initToken(String appId) {
        final MSConfig config = sConfigs.get(appId);
        if (config == null) {
            return;
        }
        String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String token = UUID.nameUUIDFromBytes((appId + ":" + androidId).getBytes()).toString().replace("-", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ITokenObserver observer : config.observers) {
                    observer.onTokenLoaded(token);
                }
            }
        }, "mssdk-token").start();
    }

    public static synchronized MSManager get(String appId) {
        return sManagers.get(appId);
    }
}
