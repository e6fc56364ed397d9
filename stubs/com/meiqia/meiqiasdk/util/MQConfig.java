/*
 * Stand-in for the Meiqia customer-service SDK's MQConfig. init answers success on the main thread with a
 * client id derived from the app key and the device's ANDROID_ID; no service is contacted.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public final class MQConfig {
    private MQConfig() {
    }

    public static void init(Context context, String appKey, final OnInitCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String clientId = UUID.nameUUIDFromBytes((appKey + ":" + androidId).getBytes()).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(clientId);
                }
            }
        });
    }
}
