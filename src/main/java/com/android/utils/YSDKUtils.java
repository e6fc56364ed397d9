/*
 * Wraps the YSDK guest login and anti-addiction flow for the Unity game. init installs three
 * listeners, once only: a user listener that tracks login results and passes success to C#, an
 * anti-addiction listener that routes instructions to executeInstruction, and a listener that
 * records when the register window closes. login initialises lazily and sends a guest login, and
 * the user listener calls it again on flag 3000. startTimer and stopTimer mark game start and end
 * for the anti-addiction timer. All of this state lives in static fields that every callback
 * shares.
 */
package com.android.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.UnityInteractHelper;
import com.android.utils.dialog.DialogHelper;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity3d.player.R;

import java.util.HashMap;

import org.litepal.LitePalApplication;

import app.util2.Logger;

public class YSDKUtils {
    private static final String TAG = "YSDKUtils";
    /**
     * Set before any SDK call, so repeated init or login calls register the listeners only once.
     */
    public static boolean isInit = false;
    /**
     * Guards executeInstruction: while it is true, new instructions of types 1 to 3 are ignored,
     * and the popup's close button clears it.
     */
    public static boolean mAntiAddictExecuteState;
    /**
     * Becomes true once the register window closes and is never reset here, so flag 3101 shows the
     * dialog only after that point.
     */
    private static boolean is_close = false;
    /**
     * Counts consecutive 3000 results; flag 0 and the gate in login reset it to 0.
     */
    private static int retry = 0;

    private YSDKUtils() {
    }

    private static void executeInstruction(final AntiAddictRet ret) {
        final int modal = ret.modal;
        final int type = ret.type;
        // Types other than 1, 2 and 3 are ignored and not reported.
        switch (type) {
            case 1:
            case 2:
                if (!mAntiAddictExecuteState) {
                    // The state takes the dialog helper's return value, so a false result lets the
                    // next instruction try again; the execution is reported either way.
                    mAntiAddictExecuteState = DialogHelper.showATDialog(ret);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
                    if (null == activity) {
                        // With no current activity, the instruction is dropped without setting the
                        // state or reporting it.
                        return;
                    }
                    mAntiAddictExecuteState = true;
                    View view = View.inflate(activity, R.layout.pop_window_web_layout, null);
                    WebView web = view.findViewById(R.id.pop_window_webview);
                    web.getSettings().setJavaScriptEnabled(true);
                    web.setWebViewClient(new WebViewClient());
                    web.loadUrl(ret.url);
                    // The popup is a fixed 1000 by 1000 pixels and is centred; touches outside it
                    // do not dismiss it.
                    final PopupWindow popupWindow = new PopupWindow(view, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    Button button = view.findViewById(R.id.pop_window_close);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A modal instruction also logs the player out when the popup is
                            // closed.
                            if (modal == 1) {
                                YSDKApi.logout();
                            }
                            popupWindow.dismiss();
                            mAntiAddictExecuteState = false;
                        }
                    });
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
        }
    }

    public static void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        YSDKApi.init();
        // false 关闭日志
        YSDKApi.setAntiAddictLogEnable(false);
        //设置登录态监听
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ret", ret.toString());
                map.put("ret_flag", String.valueOf(ret.flag));
                MultiProcessBoxTracker.onEvent("u_login_notify", map);
                Logger.logDebugTagged(TAG, "OnLoginNotify  " + ret.toString());
                // Every flag was already tracked above; flags not listed here are only tracked and
                // logged.
                switch (ret.flag) {
                    case 0:
                        retry = 0;
                        try {
                            UnityInteractHelper.JavaCallCSharp("onYSDKLoginSuccess", "");
                        } catch (Exception ex) {
                            Logger.logError(TAG, "OnLoginNotify Exception:" + ex.getMessage());
                        }
                        break;
                    case 3103:
                        MultiProcessBoxTracker.onEvent("u_show_register_dialog", null);
                        Toast.makeText(LitePalApplication.getContext(), "您的账号没有进行实名认证，请完成实名认证后重试", Toast.LENGTH_LONG).show();
                        break;
                    case 3101:
                        if (is_close) {
                            DialogHelper.showATDialog();
                        }
                        break;
                    case 3000:
                        // After three 3000 results login() stops the retries and resets the
                        // count, so the player's next login goes out again.
                        retry++;
                        login();
                        break;
                }
            }

            @Override
            public void OnRelationNotify(UserRelationRet relationRet) {

            }

            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {

            }
        });

        //防沉迷监听回调
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
                Logger.logDebugTagged(TAG, "onLoginLimitNotify   " + antiAddictRet.toString());
                YSDKUtils.executeInstruction(antiAddictRet);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
                Logger.logDebugTagged(TAG, "onTimeLimitNotify   " + antiAddictRet.toString());
                // Time-limit notices act only when ret is 0, while login-limit notices are
                // executed whatever their ret.
                if (antiAddictRet.ret == 0) {
                    YSDKUtils.executeInstruction(antiAddictRet);
                }

            }
        });
        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            @Override
            public void onWindowClose() {
                is_close = true;
            }
        });
    }

    public static void login() {
        if (!isInit) {
            YSDKUtils.init();
        }
        // On the third consecutive 3000, retry is 3, so it is reset here and nothing is sent; a
        // manual call while retry is 1 or 2 still sends a login.
        if (retry >= 3) {
            retry = 0;
            return;
        }
        MultiProcessBoxTracker.onEvent("u_click_antian_login", null);
        // Always a guest login, preceded by a tracking event.
        YSDKApi.login(ePlatform.Guest);
    }

    public static void startTimer() {
        YSDKApi.setAntiAddictGameStart();
    }

    public static void stopTimer() {
        YSDKApi.setAntiAddictGameEnd();
    }
}
