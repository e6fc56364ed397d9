/*
 * Stand-in for Tencent's YSDK (guest login and play-time rules). A login answers through the registered
 * UserListener, on the main thread, with a guest user and the flag set by the system property
 * ysdk.login.flag (default 0, success; 3000 is a failure to retry); the guest id is derived from the
 * device's ANDROID_ID. When ysdk.anti.type is set (1 or 2 a notice, 3 a web page), a successful login
 * is followed by that login-limit instruction to the AntiAddictListener, with the texts of
 * ysdk.anti.title and ysdk.anti.content; otherwise no play-time instruction is ever issued.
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
    private static AntiAddictListener sAntiAddictListener;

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
        sAntiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void login(final ePlatform platform) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                ret.flag = Integer.getInteger("ysdk.login.flag", 0);
                ret.platform = platform;
                Context context = LitePalApplication.getContext();
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                ret.open_id = UUID.nameUUIDFromBytes(("ysdk-guest:" + androidId).getBytes()).toString().replace("-", "");
                Log.i(TAG, "login " + ret);
                if (sUserListener != null) {
                    sUserListener.OnLoginNotify(ret);
                }
                Integer antiType = Integer.getInteger("ysdk.anti.type");
                if (ret.flag == 0 && antiType != null && sAntiAddictListener != null) {
                    AntiAddictRet anti = new AntiAddictRet();
                    anti.type = antiType;
                    anti.title = System.getProperty("ysdk.anti.title", "");
                    anti.content = System.getProperty("ysdk.anti.content", "");
                    Log.i(TAG, "login limit " + anti);
                    sAntiAddictListener.onLoginLimitNotify(anti);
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
