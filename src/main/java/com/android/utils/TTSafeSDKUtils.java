/*
 * Gets a device token from the security SDK, using the app id and license read from app config,
 * and hands that token to the Unity side. initSafeSDK must run first, because it loads appId and
 * licenseStr, which initMetaSec and every later report call read. The token arrives later through
 * the observer that initMetaSec registers. That observer calls onRegisterSuccess, which stores the
 * token, reports the "first_enter" scene and passes the token to C# on the UI thread.
 */
package com.android.utils;

import android.text.TextUtils;

import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.unity3d.player.UnityPlayerActivity;
import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;
import com.volcengine.mobsecBiz.metasec.ml.MSConfig;
import com.volcengine.mobsecBiz.metasec.ml.MSManagerUtils;

import app.util2.Logger;

public class TTSafeSDKUtils {

    public class SceneName {
        public static final String SCENE_LOGIN = "login";
        public static final String SCENE_WATCH_AD = "watchAd";
        public static final String SCENE_WITHDRAW = "withdraw";
    }

    private static final String TAG = "unity_TTSafeSDKUtils";
    /**
     * Null until the first non-empty token arrives; an empty token later leaves the earlier value
     * in place.
     */
    private static String dev_token;
    private static String licenseStr = "";
    private static String appId = "";

    public static String getDev_token() {
        Logger.logDebugTagged(TAG, "dev_token=" + dev_token);
        return dev_token;
    }

    private static void initMetaSec(final UnityPlayerActivity activity, String channel) {
        MSConfig config = new MSConfig.Builder(appId, licenseStr, 99999)
                .setChannel(channel)
                .addAdvanceInfo("controllable", "ON")
                .addDataObserver(new ITokenObserver() {
                    @Override
                    public void onTokenLoaded(String token) {
                        Logger.logDebugTagged(TAG, "initMetaSec onTokenLoaded：" + token);
                        onRegisterSuccess(activity, token);
                    }
                })
                .build();
        MSManagerUtils.init(activity.getApplicationContext(), config);
    }

    public static void initSafeSDK(final UnityPlayerActivity activity, String channel) {
        appId = AppConfigManager.getInstance().getHuoShanSafeSDK();
        licenseStr = AppConfigManager.getInstance().getHuoShanSDKLicenseStr();
        // If either value is empty, the SDK is never initialised, no token callback can fire, and
        // dev_token stays null.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(licenseStr)) {
            initMetaSec(activity, channel);
            MSManagerUtils.initToken(appId);
        }
    }

    private static void onRegisterSuccess(final UnityPlayerActivity activity, String dev_token) {
        try {
            if (!TextUtils.isEmpty(dev_token)) {
                TTSafeSDKUtils.dev_token = dev_token;
            }
            MSManagerUtils.get(appId).report("first_enter");

            // The hand-off to C# is posted to the activity's UI thread and reads the static field,
            // so an empty token still sends whatever token was stored before.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebugTagged(TAG, "onRegisterSuccess onGetHSToken：" + TTSafeSDKUtils.dev_token);
                    UnityInteractHelper.JavaCallCSharp("onGetHSToken", TTSafeSDKUtils.dev_token);
                }
            });
        } catch (Exception e) {
            // An exception thrown before runOnUiThread means C# is never told about the token;
            // only this debug line records it.
            Logger.logDebugTagged(TAG, "onRegisterSuccess error：" + e.getMessage());
        }
    }

    public static void reportByMS(String scene) {
        try {
            // Any exception from get or report is swallowed with nothing logged, so callers cannot
            // tell whether the scene was reported.
            MSManagerUtils.get(appId).report(scene);
        } catch (Exception e) {
            return;
        }
    }
}
