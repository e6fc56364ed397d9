/*
 * Stand-in for Tencent's YSDK (guest login and play-time rules). A login answers through the registered
 * UserListener, on the main thread, with a guest user and flag 0; the guest id is derived from the
 * device's ANDROID_ID. No play-time instruction is ever issued, so the anti-addiction calls do nothing.
 */
package com.tencent.ysdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

import org.litepal.LitePalApplication;

public final class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static UserListener sUserListener;

    private YSDKApi() {
    }

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void login(final ePlatform platform) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                ret.flag = 0;
                ret.platform = platform;
                Context context = LitePalApplication.getContext();
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                ret.open_id = UUID.nameUUIDFromBytes(("ysdk-guest:" + androidId).getBytes()).toString().replace("-", "");
                Log.i(TAG, "login " + ret);
                if (sUserListener != null) {
                    sUserListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
    }

    public static void setAntiAddictGameStart() {
    }

    public static void setAntiAddictGameEnd() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
