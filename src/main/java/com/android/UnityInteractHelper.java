/*
 * Connects a Unity game to Android features through static @Keep methods: clipboard, vibration,
 * toasts, splash, feed, banner, reward and interstitial ads, WeChat share and login, device and
 * cheat checks, event reporting and notifications. Most methods move their work onto the UI thread
 * of the activity stored by setContext, so setContext must run before them. Ad calls, SDK calls
 * and cheat checks depend on UnityPlayerActivity.isAdInit, and many return neutral values until it
 * is set. Results of asynchronous work go back to Unity through JavaCallCSharp as a message name
 * plus a string payload. Shared state lives in static fields (user info, vibrator, ad display
 * counters) and in stored keys such as is_first_enter, local_used_time and agreement_time.
 */
package com.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.BaseApplication;
import com.android.ad.AdManager;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.ConfigHelper;
import com.android.utils.Constants;
import com.android.utils.DimenUtil;
import com.android.utils.LogOut;
import com.android.utils.MQUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.MusicNotification;
import com.android.utils.MusicPlayer;
import com.android.utils.PlatformUtils;
import com.android.utils.ReportUtils;
import com.android.utils.TTSafeSDKUtils;
import com.android.utils.Utils;
import com.android.utils.WxUtils;
import com.android.utils.YSDKUtils;
import com.android.utils.dialog.DialogHelper;
import com.android.utils.html.CustomerTagHandler_1;
import com.android.utils.html.HtmlParser;
import com.android.utils.view.TextViewToast;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.CookieUtils;
import com.appbox.retrofithttp.utils.EncryptConstants;
import com.g.is.AConfig;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.R;
import com.unity3d.player.SplashActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

import app.core.AccessibilityMonitor;
import app.core.CheatDetector;

import app.util2.AppContextHolder;
import app.util2.ChannelUtils;
import app.util2.Logger;
import app.util2.MmkvStore;
import app.util2.NetworkStateUtil;

@Keep
public class UnityInteractHelper {
    /**
     * Log tag for most log calls here, including the level-mapped calls in unityLog; the
     * five-argument postException logs under a different tag.
     */
    public static final String TAG = "unity_log";
    public static int adNumCount;
    public static boolean isInit;
    public static Vibrator mVibrator;
    /**
     * Set as given by isShowGdtDialog(int) and starts at 0.
     */
    public static int isShowGdtDialog = 0;
    /**
     * Activity that hosts the Unity player. It is set only through setContext and is used to post
     * work to its UI thread, start activities and read package info.
     */
    private static UnityPlayerActivity mContext;
    /**
     * Handler on the main looper; showRewardVideoAd posts ad display through it.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by setUserInfo from the user_id field and stays empty until a parsable user JSON
     * arrives; optString also gives an empty string when the key is absent.
     */
    public static String mUserId = "";
    /**
     * Raw user JSON as last passed to setUserInfo, even when it failed to parse.
     */
    public static String mUserInfo = "";
    /**
     * Customer-service info last passed to openWebViewDialog.
     */
    public static String mKefuInfo = "";

    /**
     * Must be called before any method that posts to mContext, because those methods dereference
     * it directly.
     */
    public static void setContext(UnityPlayerActivity context) {
        UnityInteractHelper.mContext = context;
    }

    @Keep
    public static void setUserInfo(String userInfo) {
        try {
            LogOut.debug(TAG, "setUserInfo:" + userInfo);
            mUserInfo = userInfo;
            JSONObject jsonObject = new JSONObject(mUserInfo);
            mUserId = jsonObject.optString("user_id");
        } catch (Exception e) {
        }
        ReportUtils.setUserinfo(userInfo);
        if (UnityPlayerActivity.isAdInit) {
            LogOut.debug(TAG, "setUserInfo=" + userInfo);
            AdTool.getAdTool().getAdxManager().setUserInfo(LitePalApplication.getContext(), userInfo, null);
        }
    }

    @Keep
    public static void clipBoard(String json) {
        LogOut.debug(TAG, "clipBoard json=" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(json);
            }
        });
    }

    @Keep
    public static void openKefu(String titleId, String titleName, String titleCard, String messageId) {
        MQUtils.startMQ(AppConfigManager.getInstance().getMQGroupId(), titleId, titleName, titleCard, messageId);
        MultiProcessBoxTracker.onEvent("use_mq_on_destroy", null);
    }

    @Keep
    public static void openKefu(String titleName, String titleCard, String messageId) {
        MQUtils.startMQ(AppConfigManager.getInstance().getMQGroupId(), titleName, titleCard, messageId);
        MultiProcessBoxTracker.onEvent("use_mq_on_destroy", null);
    }

    @Keep
    public static void setVibrator(int millis) {
        LogOut.debug(TAG, "setVibrator  duration " + millis);
        if (millis <= 0) {
            return;
        }
        if (mVibrator == null) {
            mVibrator = (Vibrator) LitePalApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (mVibrator != null) {
            mVibrator.vibrate(millis);
        }
    }

    @Keep
    public static void cancelVibrator() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @Keep
    public static int getActivityNumByDate(String date) {
        int times = MmkvStore.getInt(date, 1);
        MmkvStore.putInt(date, times + 1);
        TTSafeSDKUtils.reportByMS("watchAd");
        return times;
    }

    @Keep
    public static String requestTDId() {
        return "";
    }

    @Keep
    public static List<Integer> getCheatStatus() {

        List<Integer> list = new ArrayList<Integer>();
        if (!UnityPlayerActivity.isAdInit) {
            list.add(0);
            return list;
        }
        boolean b1 = CheatDetector.isRooted();
        boolean b2 = CheatDetector.isEmulator(mContext);
        boolean b3 = CheatDetector.isRunningInVirtualApk(mContext);
        boolean b4 = CheatDetector.isXposedExistAndDisableIt();
        boolean b5 = CheatDetector.isHooked(mContext);
        boolean b6 = CheatDetector.isUsbDebugEnabled(mContext);
        boolean b7 = CheatDetector.isWifiProxy(mContext);
        boolean b8 = CheatDetector.hasVpnInterface();
        int serviceCounts = getServiceCounts();
        // Every check has already run above, so isCheat is true when any flag is set or at least
        // one accessibility service is enabled; only then are codes added.
        boolean isCheat = b1 || b2 || b3 || b5 || b4 || serviceCounts > 0 || b6 | b7 || b8;
        if (!isCheat) {
            list.add(0);
        } else {
            if (b1) {
                list.add(1);
            }
            if (b2) {
                list.add(2);
            }
            if (b3) {
                list.add(3);
            }
            // The hook check b5 maps to code 4 and the Xposed check b4 to code 5, so the codes
            // follow the order of this block rather than the variable numbers.
            if (b5) {
                list.add(4);
            }
            if (b4) {
                list.add(5);
            }
            if (serviceCounts > 0) {
                list.add(6);
            }
            if (b6) {
                list.add(7);
            }
            if (b7) {
                list.add(8);
            }
            if (b8) {
                list.add(9);
            }
        }
        return list;
    }

    @Keep
    public static void setEnterAgreementTime() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(mContext);
                    sp.putLong("agreement_time", System.currentTimeMillis());
                    if (UnityPlayerActivity.isAdInit) {
                        AdTool.getAdTool().getAdxManager().uploadConfig(null);
                    }
                } catch (Exception e) {
                    LogOut.debug(TAG, ">>>>>>loadAdConfig Exception e " + e);
                }
            }
        });
    }

    @Keep
    public static String getAesDncrypData(String src) {
        String result = AesUtils.decrypt(src);
        LogOut.debug(TAG, "getAesDncrypData decrypt=" + result);
        return result;
    }

    @Keep
    public static String getAesEncrypData(String src) {
        String result = AesUtils.encrypt(src);
        LogOut.debug(TAG, "getAesencrypData encrypt=" + result);
        return result;
    }

    @Keep
    public static String getNgister(String imei, String mac, String phone) {
        String ngister = AesUtils.getNgister(imei, mac, phone);
        LogOut.debug(TAG, "getNgister:" + ngister);
        return ngister;
    }

    @Keep
    public static String getDecryptData(String src) {
        LogOut.debug(TAG, "getDecryptData:" + src);
        String decrypt = EncryptConstants.getDecryptData(src);
        LogOut.debug(TAG, "getDecryptData result=" + decrypt);
        return decrypt;
    }

    @Keep
    public static String getClientInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            String nonceStr = UUID.randomUUID().toString();
            // et is Unix time in whole seconds plus 300: at 1,000,000 ms the division gives 1000,
            // and the string becomes "1300".
            String et = "" + ((System.currentTimeMillis() / 1000) + 300);
            jsonObject.put("version_name", AConfig.getClientVersion());
            jsonObject.put("device_id", AConfig.getDeviceID());
            jsonObject.put("madr", EncryptConstants.getMacAdrrB6());
            jsonObject.put("ii", EncryptConstants.getImeiB6());
            jsonObject.put("rii", EncryptConstants.getRealImeiB6());
            jsonObject.put("mdi", EncryptConstants.getMeidB6());
            jsonObject.put("wmr", EncryptConstants.getWifiMacB6());
            jsonObject.put("aid", EncryptConstants.getAndroidIdB6());
            String oaid = GlobalConfig.getInstance().getOaid();
            jsonObject.put("oaid", oaid);
            jsonObject.put("phone_model", AConfig.getSystemModel());
            // Same key as the earlier put, so this overwrites version_name with the same value.
            jsonObject.put("version_name", AConfig.getClientVersion());
            jsonObject.put("Latitude", GlobalConfig.getInstance().latitude);
            jsonObject.put("Longitude", GlobalConfig.getInstance().longitude);
            jsonObject.put("channel_name", GlobalConfig.getInstance().getChannel());
            jsonObject.put("et", et);
            jsonObject.put("device_serial", AConfig.getSerial());
            jsonObject.put("nonce_str", nonceStr);
            jsonObject.put("box_pkg_name", AConfig.getPackageName());
            jsonObject.put("imei", AConfig.getIMEI());
            String id = UUID.randomUUID().toString().trim();
            id = id.replaceAll("-", "");
            jsonObject.put("android_id", AConfig.getANDROIDID());
            jsonObject.put("os_version", AConfig.getSystemVersion());
            jsonObject.put("os_name", "android");
            jsonObject.put("phone_brand", AConfig.getDeviceBrand());
            // Concatenating with an empty string stores the network type as a string value.
            jsonObject.put("network_type", "" + NetworkStateUtil.getNetworkType(LitePalApplication.getContext()));
            LogOut.debug(TAG, jsonObject.toString());
        } catch (Exception e) {
        }

        return jsonObject.toString();
    }

    @Keep
    public static String getClipBoard() {
        LogOut.debug(TAG, "getClipBoard >>>");
        String result = "";
        ClipboardManager clipboardManager = (ClipboardManager) ActivityManagerUtils.getInstance().getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).getText();
            if (text != null) {
                result = text.toString();
            }
        }
        LogOut.debug(TAG, "getClipBoard >>>" + result);
        return result;
    }

    @Keep
    public static String getBlackBox() {
        String result = "";
        String[] tdid = {result};
        return tdid[0];
    }

    @Keep
    public static int getStatusBarHeight() {
        return UnityPlayerActivity.statusBarHeight;
    }

    @Keep
    public static void handleUserAgreement() {
        boolean isFirstEnter = MmkvStore.getBool("is_first_enter", true);
        if (isFirstEnter) {
            loadSplashAd(0);
        }
    }

    @Keep
    public static boolean hasNotchInScreen() {
        return UnityPlayerActivity.hasNotchInScreen;
    }

    @Keep
    public static boolean hasSafeArea() {
        return true;
    }

    @Keep
    public static void showToast(String msg) {
        if (mContext == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LitePalApplication.getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Keep
    public static void postException(int category, String name, String message, String stack) {
        LogOut.e(TAG, "postException0：category:" + category + "：：：name：" + name);
        postException(category, name, message, stack, null);
    }

    @Keep
    public static void postException(int category, String name, String message, String stack, Map<String, String> extraInfo) {
        Logger.log("SPK", "postException1：category:" + category + "：：：name：" + name);
        CrashReport.postException(category, name, message, stack, extraInfo);
    }

    @Keep
    public static void showNotification(String packageName) {
        System.out.println(" showNotification ");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    MultiProcessBoxTracker.onEvent("u_show_notification", null);
                    MusicNotification.showNotification(mContext, packageName, "");
                }
            }
        });
    }

    @Keep
    public static void showShortcutInfo(String videoJson) {
        try {
            LogOut.debug(TAG, "showShortcutInfo:" + videoJson);
            JSONObject jsonObject = new JSONObject(videoJson);
            String appName = jsonObject.optString("short_label");
            String iconUrl = jsonObject.optString("short_icon");
            Utils.showShortcut(appName, iconUrl, BaseApplication.getAppContext());
        } catch (Exception e) {
        }
    }

    @Keep
    public static void showCenterToast(String text) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(LitePalApplication.getContext(), text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Keep
    public static void showCenterToastDialog(String text) {
        if (ActivityManagerUtils.getInstance().getCurrentActivity() != null && !ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() && !ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast toast = new Toast(LitePalApplication.getContext());
                        View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.center_toast, null);
                        TextView tvDescribe = view.findViewById(R.id.tv_desc);
                        tvDescribe.setText(Html.fromHtml(text));

                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


    @Keep
    public static void showForceToast(String rewardMoney) {
        System.out.println("showForceToast2: " + rewardMoney);
        if (ActivityManagerUtils.getInstance().getCurrentActivity() != null && !ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() && !ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast toast = new Toast(LitePalApplication.getContext());
                        View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.toast_force_reward_new, null);
                        TextView mRewardHb = view.findViewById(R.id.tv_reward_gold);
                        mRewardHb.setText(Html.fromHtml(rewardMoney));
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Keep
    public static void showForceDialog(String desc, String rewardMoney) {
        System.out.println("showForceToast1: " + rewardMoney);
        if (ActivityManagerUtils.getInstance().getCurrentActivity() != null && !ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() && !ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast toast = new Toast(LitePalApplication.getContext());
                        View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.toast_force_reward, null);
                        TextView mRewardHb = view.findViewById(R.id.tv_reward_gold);
                        TextView mDesc = view.findViewById(R.id.tv_desc);
                        mDesc.setText(desc);
                        mRewardHb.setText(Html.fromHtml(rewardMoney));
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        Map<String, String> map = new HashMap<>();
                        MultiProcessBoxTracker.onEvent("click_daily_reward_dialog_video", map);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Countdown for the six-argument showImgAd. At 5 the next call passes the full placement to
     * showAdImg; at any other value the no-argument showAdImg is used.
     */
    private static int showImgAdCount = 5;
    /**
     * Separate countdown with the same cycle for the gravity-only showImgAd.
     */
    private static int showImgAdCount2 = 5;

    @Keep
    public static void showImgAd(final int adType, final int gravity, final int x, final int y, final int w, final int h) {
        System.out.println(" >>>>>>showImgAd ");
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (showImgAdCount == 5) {
                        showImgAdCount--;
                        UnityPlayerActivity.showAdImg(adType, gravity, x, y, w, h);
                    } else {
                        // A count of -1 resets to 5 here, but this call itself still takes the
                        // no-argument path.
                        if (showImgAdCount < 0) {
                            showImgAdCount = 5;
                        } else {
                            showImgAdCount--;
                        }
                        UnityPlayerActivity.showAdImg();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Keep
    public static void showImgAd(final int gravity) {
        System.out.println(" >>>>>>showImgAd ");
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (showImgAdCount2 == 5) {
                        showImgAdCount2--;
                        UnityPlayerActivity.showAdImg2(gravity);
                    } else {
                        if (showImgAdCount2 < 0) {
                            showImgAdCount2 = 5;
                        } else {
                            showImgAdCount2--;
                        }
                        UnityPlayerActivity.showAdImg();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Keep
    public static void closeImgAd() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiProcessBoxTracker.onEvent("b_ad_feed_remove", null);
                UnityPlayerActivity.hideAdImg();
            }
        });
    }

    @Keep
    public static void closeBannerAd() {
        LogOut.debug(TAG, "closeBannerAd");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiProcessBoxTracker.onEvent("b_ad_banner_remove", null);
                UnityPlayerActivity.removeBannerAd();
            }
        });
    }

    @Keep
    public static void closeSplashAd() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiProcessBoxTracker.onEvent("b_ad_splash_remove", null);
                Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
                if (activity instanceof SplashActivity) {
                    activity.finish();
                }
                System.out.println("closeSplashAd >>>>>>activity " + activity);
            }
        });
    }

    @Keep
    public static void loadSplashAd(int paddingBottom) {
        if (ConfigHelper.isForbidScreen()) {
            return;
        }

        ReportUtils.onEvent("b_ad_splash_load", null);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, SplashActivity.class);
                intent.putExtra("bottom", paddingBottom);
                mContext.startActivity(intent);
            }
        });
    }

    @Keep
    public static void loadNewSplashAd(int hotStart, int paddingBottom) {
        LogOut.debug(TAG, "loadNewSplashAd");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, SplashActivity.class);
                intent.putExtra("bottom", paddingBottom);
                intent.putExtra("isHotStart", hotStart);
                mContext.startActivity(intent);
            }
        });
    }

    @Keep
    public static void openDealDialog(String title) {
        LogOut.debug(TAG, "openDealDialog title:" + title);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showPrivacyContentDialog(mContext, title, AppConfigManager.getInstance().getUrlDeal(), 1);
            }
        });
    }

    @Keep
    public static void openPrivacyDialog(String title) {
        LogOut.debug(TAG, "openPrivacyOrDealDialog title:" + title);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showPrivacyContentDialog(mContext, title, AppConfigManager.getInstance().getUrlPrivacy(), 0);
            }
        });
    }

    @Keep
    public static void openWebViewDialog(String title, String url, int showBackHome, String kefuInfo) {
        LogOut.debug(TAG, "openWebViewDialog title:" + title + " url=" + url + " mKefuInfo=" + kefuInfo);
        mKefuInfo = kefuInfo;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showPrivacyContentDialog(mContext, title, url, showBackHome);
            }
        });
    }

    @Keep
    public static String getHSToken() {
        LogOut.debug(TAG, "getHSToken");
        return TTSafeSDKUtils.getDev_token();
    }


    @Keep
    public static String reportAppFirstLaunchTime() {
        long local_used_time = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);
        long session_time = 0;
        if (local_used_time > 0) {
            session_time = System.currentTimeMillis() - local_used_time;
        }
        session_time = (session_time / 1000);
        LogOut.debug(TAG, "loadData  local_used_time>>" + session_time);
        return "" + session_time;
    }

    @Keep
    public static String reportAgreementTime() {
        long local_used_time = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);
        long agreement_time = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
        long session_time = 0;
        if (local_used_time > 0 && agreement_time > 0) {
            session_time = agreement_time - local_used_time;
        }
        session_time = (session_time / 1000);
        LogOut.debug(TAG, "loadData  agreement_time>>" + session_time);
        return "" + session_time;
    }

    @Keep
    public static void initOtherSDK() {
        LogOut.debug(TAG, "initOtherSDK");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    MmkvStore.putBool("is_first_enter", false);
                    mContext.initSdk();
                }
            }
        });
    }

    @Keep
    public static void wxShare(String json) {
        LogOut.debug(TAG, "appShare json=" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean installApp = PlatformUtils.isInstallApp(ActivityManagerUtils.getInstance().getCurrentActivity(), "com.tencent.mm");
                    if (!installApp) {
                        Toast.makeText(LitePalApplication.getContext(), "\u8c03\u8d77\u5fae\u4fe1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u5b89\u88c5\u4e86\u6700\u65b0\u7248\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String content = json;
                    LogOut.debug(TAG, "appShare content=" + content);
                    Intent intent = new Intent();
                    // The explicit component sends the intent to WeChat's share screen directly
                    // instead of going through a chooser.
                    ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(cop);
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", content);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityManagerUtils.getInstance().getCurrentActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Keep
    public static void wxLogin() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiProcessBoxTracker.onEvent("login_dialog_wx_click", null);
                LogOut.debug(TAG, "WXTest dialog show");
                Constants.mWXFrom = "login_weChat";
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                boolean result = new WxUtils(BaseApplication.getAppContext()).getApi().sendReq(req);
                LogOut.debug(TAG, "WXTest dialog show result " + result);
                if (!result) {
                    Toast.makeText(mContext, "\u6253\u5f00\u5fae\u4fe1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5fae\u4fe1\u662f\u5426\u5b89\u88c5\uff01", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Keep
    public static void ysdkLogin() {
        LogOut.debug(TAG, "onGetAuthorityFinish ysdkLogin...");
        YSDKUtils.login();
    }

    @Keep
    public static String getCookieInfo() {
        LogOut.debug(TAG, "getCookie");
        return CookieUtils.getCookie();
    }

    @Keep
    public static String getConfig() {
        return ConfigHelper.getConfigResult();
    }

    @Keep
    public static void playBgMusic(String path) {
        try {
            MusicPlayer.instance2().playFromRawPath(mContext, path);
        } catch (Exception e) {
        }
    }

    @Keep
    public static void reportCoreData(final String jsonReport) {
        LogOut.debug(TAG, "reportData:" + jsonReport);
        String eventName = "";
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonReport);
            JSONArray jsonArray = jsonObject.getJSONArray("params");
            eventName = jsonObject.getString("eventName");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                String paramName = jsonObject1.getString("paramName");
                String paramValue = jsonObject1.getString("paramValue");
                params.put(paramName, paramValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReportHandler.onCoreEvent(eventName, params);
    }

    @Keep
    public static void reportData(final String jsonReport) {
        try {
            LogOut.debug(TAG, "reportData:" + jsonReport);
            HashMap<String, String> params = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject(jsonReport);
            JSONArray jsonArray = jsonObject.optJSONArray("params");
            String eventName = jsonObject.getString("eventName");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                String paramName = jsonObject1.getString("paramName");
                String paramValue = jsonObject1.getString("paramValue");
                params.put(paramName, paramValue);
            }
            MultiProcessBoxTracker.onEvent(eventName, params);
        } catch (Exception e) {
            LogOut.debug(TAG, "reportData error=" + e.getMessage());
        }
    }

    @Keep
    public static void isShowGdtDialog(int isShow) {
        isShowGdtDialog = isShow;
    }

    @Keep
    public static void preloadSplashWf() {
        LogOut.debug(TAG, "preloadSplashWf");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().preloadSplashWf();
            }
        });
    }

    @Keep
    public static void preloadWfUnionInteractionAd() {
        LogOut.debug(TAG, "preloadWfUnionInteractionAd");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().preloadWfUnionInteractionAd();
            }
        });
    }

    @Keep
    public static void showRewardVideoAd(String json) {
        LogOut.debug(TAG, "showRewardVideoAd：" + json);
        // Recreates the main-thread handler if the field has been cleared.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        JSONArray jsonArray = null;
        boolean isforce = false;
        int adType = 0;
        int adWatchAgain = 1;
        MultiProcessBoxTracker.onEvent("b_js_show_reward_videoad", null);
        try {
            JSONObject jsonObject = new JSONObject(json);
            isforce = jsonObject.optBoolean("is_force");
            jsonArray = jsonObject.optJSONArray("parames");
            adType = jsonObject.optInt("adType", 0);
            adWatchAgain = jsonObject.optInt("adWatchAgain", 1);
            LogOut.debug(TAG, "showRewardVideoAd is_force：" + isforce + " jsonObject1：" + jsonArray + " adTypeadType：" + adType);
        } catch (Exception e) {
            e.printStackTrace();
            LogOut.debug(TAG, ">>>>>>jsonObject1 e" + e);
        }
        // The anonymous listener below can capture only final locals, so the parsed values are
        // copied here.
        final JSONArray parames = jsonArray;
        final boolean is_force = isforce;
        final int ad_type = adType;
        final int watch_again = adWatchAgain;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogOut.debug(TAG, "调用广告");
                // Passes "false" as the toast flag, so this log never shows a toast.
                unityLog("1", "currentThreadName:" + Thread.currentThread().getName(), "false");
                MultiProcessBoxTracker.onEvent("b_show_reward_videoad", null);
                AdManager.getInstance().showRewardVideoAd(new AdManager.OnRewardAdListener() {
                    @Override
                    public void onReward() {
                        try {
                            JSONObject jo = new JSONObject();
                            JSONObject data = new JSONObject();
                            data.put("parames", parames);
                            jo.put("data", data);
                            LogOut.debug(TAG, "onReward" + jo.toString());
                            MultiProcessBoxTracker.onEvent("b_reward_videoad_onreward", null);
                            // onVideoFinish carries only the echoed parames and signals that the
                            // reward was earned.
                            JavaCallCSharp("onVideoFinish", jo.toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFullScreenLoad(UnionFullScreenVideoAd ad) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("cpm", ad.getCpm());
                            jsonObject.put("isApp", "" + ad.isApp());
                            jsonObject.put("isClose", "" + ad.isClose());
                            jsonObject.put("source", ad.source());
                            jsonObject.put("unitId", ad.getId());
                            LogOut.debug(TAG, "onGetAdInfo" + jsonObject.toString());
                            HashMap<String, String> map = new HashMap<>();
                            map.put("ad_info", jsonObject.toString());
                            map.put("unit_id", ad.getId());
                            map.put("is_full", "true");
                            MultiProcessBoxTracker.onEvent("ad_load_info", map);
                            JavaCallCSharp("onGetAdInfo", jsonObject.toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        try {
                            LogOut.debug(TAG, "runOnGLThread name:" + Thread.currentThread().getName());
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("adIndex", ad.getAdIndex());
                            jsonObject.put("cpm", ad.getCpm());
                            jsonObject.put("isApp", "" + ad.isApp());
                            jsonObject.put("isClose", "" + ad.isClose());
                            jsonObject.put("source", ad.source());
                            jsonObject.put("unitId", ad.getId());
                            LogOut.debug(TAG, "onGetAdInfo:" + jsonObject.toString());
                            HashMap<String, String> map = new HashMap<>();
                            map.put("unit_id", ad.getId());
                            map.put("ad_info", jsonObject.toString());
                            MultiProcessBoxTracker.onEvent("ad_load_info", map);
                            JavaCallCSharp("onGetAdInfo", jsonObject.toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onClose(final boolean rewardFlag) {
                        try {
                            unityLog("1", "currentThreadName 2:" + Thread.currentThread().getName() + " isReward=" + rewardFlag, "false");
                            JSONObject jo = new JSONObject();
                            JSONObject da = new JSONObject();
                            da.put("parames", parames);
                            da.put("isReward", rewardFlag);
                            jo.put("data", da);
                            LogOut.debug(TAG, "onClose" + jo.toString());
                            MultiProcessBoxTracker.onEvent("b_reward_videoad_close", null);
                            JavaCallCSharp("onVideoClose", jo.toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError() {
                        try {
                            JSONObject jo = new JSONObject();
                            JSONObject da = new JSONObject();
                            da.put("parames", parames);
                            jo.put("data", da);
                            MultiProcessBoxTracker.onEvent("b_reward_ad_error", null);
                            LogOut.debug(TAG, "showRewardVideoAd onVideoError：" + jo.toString());
                            JavaCallCSharp("onVideoError", jo.toString());
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAdShow() {
                        try {
                            JSONObject jo = new JSONObject();
                            JSONObject da = new JSONObject();
                            da.put("parames", parames);
                            jo.put("data", da);
                            LogOut.debug(TAG, "onAdShow" + jo.toString());
                            MultiProcessBoxTracker.onEvent("b_reward_videoad_onshow", null);
                            JavaCallCSharp("onVideoOpensuccess", jo.toString());
                        } catch (Exception e) {

                        }
                    }
                }, null, is_force, ad_type, watch_again);
            }
        });
    }

    @Keep
    public static void showInsertAd() {
        MultiProcessBoxTracker.onEvent("b_js_show_insert_ad", null);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiProcessBoxTracker.onEvent("b_show_insert_ad", null);
                AdManager.getInstance().openInteractionAd(AdManager.getAdIdInsert(), new AdManager.OnInteractionAdListener() {
                    @Override
                    public void onAdShow() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JavaCallCSharp("onInsertAdShow", "");
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JavaCallCSharp("onInsertAdClose", "");
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdClick() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JavaCallCSharp("onInsertAdClick", "");
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Keep
    public static void preLoadBannerAd(final int adType, final int w) {
        System.out.println(" >>>>>>preLoadBannerAd ");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager.getInstance().preLoadBannerAd(adType, w);
                } catch (Exception e) {

                }
            }
        });

    }

    @Keep
    public static void showBannerAd(final int adType, final int w, final int h, final int x, final int y,
                                    final int params) {
        LogOut.debug(TAG, "showBannerAd");
        System.out.println(" >>>>>>showBannerAd ");
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayerActivity.showBannerAd(adType, w, h, x, y, params);
            }
        });
    }


    @Keep
    public static void preLoadImgAd(int adType) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().preLoadAd();
            }
        });
    }

    @Keep
    public static void finishActivity() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    mContext.finish();
                }
            }
        });
    }


    @Keep
    public static int getForceSlotId() {
        return AdManager.getAnswerVideoSlotId();
    }

    @Keep
    public static int getNormalSlotId() {
        return AdManager.getAnswerSlotId();
    }

    @Keep
    public static int getVersionCode() {
        LogOut.e(TAG, "getVersionCode:");
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 20240924;
    }

    @Keep
    public static String getVersionName() {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0.0.0";
    }

    @Keep
    public static void showForceToastNew(String title, String desc, String bottomTip) {
        LogOut.debug(TAG, "showForceToastNew title:" + title + ";;desc:" + desc + ":::bottomDesc:" + bottomTip);
        if (ActivityManagerUtils.getInstance().getCurrentActivity() != null && !ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() && !ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast toast = new Toast(LitePalApplication.getContext());
                        View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.toast_reward_hb, null);
                        TextView mTitle = view.findViewById(R.id.tv_title);
                        if (!TextUtils.isEmpty(title)) {
                            mTitle.setText(Html.fromHtml(title));
                        }
                        TextView mDesc = view.findViewById(R.id.tv_desc);
                        if (!TextUtils.isEmpty(desc)) {
                            mDesc.setText(Html.fromHtml(desc));
                        }
                        View bottomLL = view.findViewById(R.id.bottom_ll);
                        if (TextUtils.isEmpty(bottomTip)) {
                            bottomLL.setVisibility(View.GONE);
                        } else {
                            bottomLL.setVisibility(View.VISIBLE);
                            TextView bottomTv = view.findViewById(R.id.bottom_tv);
                            bottomTv.setText(Html.fromHtml(bottomTip));
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Keep
    public static int pxToDp(int px) {
        LogOut.e(TAG, "pxTpDp:" + px);
        double v = DimenUtil.px2dp(AppContextHolder.getContext(), px);
        return (int) v;
    }

    @Keep
    public static void showCustomToast(String json) {
        if (ActivityManagerUtils.getInstance().getCurrentActivity() != null && !ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() && !ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int width = jsonObject.optInt("width");
                        int height = jsonObject.optInt("height");
                        double alpha = jsonObject.optDouble("alpha");
                        String tips = jsonObject.optString("tips");
                        int font = jsonObject.optInt("font");
                        int radius = jsonObject.optInt("rate");
                        Toast toast = new Toast(LitePalApplication.getContext());
                        View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.toast_common, null);
                        TextView textView = view.findViewById(R.id.tv_des);
                        TextViewToast imageView = view.findViewById(R.id.tv_reward_gold);
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = (int) (width * 1.5);
                        params.height = (int) (height * 1.5);
                        imageView.setRadius(radius);
                        // The background is black; its see-through level comes from the JSON
                        // alpha.
                        imageView.setBackgroundColor(Color.parseColor("#000000"));
                        imageView.setAlpha((float) alpha);
                        if (font == 1) {
                            Typeface typeface = Typeface.createFromAsset(LitePalApplication.getContext().getAssets(), "COCOS_TOAST_FONT.ttf");
                            textView.setTypeface(typeface);
                        }
                        CharSequence charSequence = HtmlParser.buildSpannedText(tips, new CustomerTagHandler_1());
                        textView.setText(charSequence);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    } catch (Exception e) {
                        System.out.println("showCustomToast: e " + e);
                    }
                }
            });
        }

    }

    @Keep
    public static void showNotification(String data, String title) {
        System.out.println(" showNotification ");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    MultiProcessBoxTracker.onEvent("u_show_notification", null);
                    MusicNotification.showNotification(mContext, data, title);
                }
            }
        });
    }

    @Keep
    public static void updateNotification(String data) {
        MusicNotification.updateData(data, "");
    }

    @Keep
    public static void unityLog(String level, String message, String toast) {
        if ("1".equals(toast)) {
            Toast.makeText(LitePalApplication.getContext(), message, Toast.LENGTH_SHORT).show();
        }
        if ("0".equals(level)) {
            Log.i(TAG, message);
        } else if ("1".equals(level)) {
            Log.d(TAG, message);
        } else if ("2".equals(level)) {
            Log.e(TAG, message);
        }
    }

    @Keep
    public static void unityLogTest(String level, String message, String toast) {
        if ("1".equals(toast)) {
            Toast.makeText(LitePalApplication.getContext(), message, Toast.LENGTH_SHORT).show();
        }
        if ("0".equals(level)) {
            Log.i(TAG, message);
        } else if ("1".equals(level)) {
            Log.d(TAG, message);
        } else if ("2".equals(level)) {
            Log.e(TAG, message);
        }
    }

    @Keep
    public static boolean isEmulator() {
        if (!UnityPlayerActivity.isAdInit) {
            return false;
        }
        return CheatDetector.isEmulator(mContext);
    }

    @Keep
    public static boolean isRoot() {
        if (!UnityPlayerActivity.isAdInit) {
            return false;
        }
        return CheatDetector.isRooted();
    }

    @Keep
    public static boolean isWifiProxy() {
        if (!UnityPlayerActivity.isAdInit) {
            return false;
        }
        return CheatDetector.isWifiProxy(mContext);
    }

    @Keep
    public static boolean isVPN() {
        if (!UnityPlayerActivity.isAdInit) {
            return false;
        }
        return CheatDetector.hasVpnInterface();
    }

    @Keep
    public static int getServiceCounts() {
        if (!UnityPlayerActivity.isAdInit) {
            return 0;
        }
        int count = 0;

        try {
            AccessibilityMonitor accessibilityMonitor = AccessibilityMonitor.getInstance();
            count = accessibilityMonitor.getEnabledServiceCount();
        } catch (Exception e) {
        }
        return count;
    }

    @Keep
    public static boolean isUserUsbDebug() {
        if (!UnityPlayerActivity.isAdInit) {
            return false;
        }
        return CheatDetector.isUsbDebugEnabled(mContext);
    }

    @Keep
    public static boolean isHook() {
        if (!UnityPlayerActivity.isAdInit) {
            return false;
        }
        return CheatDetector.isHooked(mContext);
    }

    @Keep
    public static boolean isXposedExistAndDisableIt() {
        if (!UnityPlayerActivity.isAdInit) {
            return false;
        }
        return CheatDetector.isXposedExistAndDisableIt();
    }

    @Keep
    public static boolean isRunningInVirtualApk() {
        if (!UnityPlayerActivity.isAdInit) {
            return false;
        }
        return CheatDetector.isRunningInVirtualApk(mContext);
    }

    @Keep
    public static int isNetworkAvailable() {
        int code = 0;
        if (!NetworkStateUtil.isNetworkConnected(mContext)) {
            code = 0;
        } else {
            code = 1;
        }
        return code;
    }

    @Keep
    public static String getOAID() {
        return GlobalConfig.getInstance().getOaid();
    }

    @Keep
    public static int getScreenWidth() {
        return DimenUtil.getScreenWidth(LitePalApplication.getContext());
    }

    @Keep
    public static int getScreenHeight() {
        return DimenUtil.getScreenHeight(LitePalApplication.getContext());
    }

    @Keep
    public static void FinishCustomSplash() {
        LogOut.debug(TAG, "FinishCustomSplash...");
        CustomSplash.Instance().FinishCustomSplash();
    }

    @Keep
    public static void JavaCallCSharp(String message, String data) {
        UnityPlayer.UnitySendMessage("ZYUnityManager", message, data);
    }

    @Keep
    public static String getChannelName() {
        LogOut.debug(TAG, "getChannelName:");
        String channel = "";
        Context context = AppContextHolder.getContext();
        if (context != null) {
            channel = ChannelUtils.getChannel(context);
        }
        return channel;
    }

    @Keep
    public static void requestSMId() {
        LogOut.debug(TAG, "SM isSMInit：" + UnityPlayerActivity.isSMInit);
        if (!UnityPlayerActivity.isSMInit) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JavaCallCSharp("getSMId", "not_init");
                }
            });
            return;
        }
        // Captured before the query, so the reported time covers the whole wait; a reply 850 ms
        // later is reported as "850".
        long startTime = System.currentTimeMillis();
        Main.getQueryID(AppContextHolder.getContext(), ChannelUtils.getChannel(AppContextHolder.getContext()), AConfig.getDeviceID(), 1, new Listener() {
            @Override
            public void handler(String smId) {
                ReportUtils.setSmId(smId);
                LogOut.debug(TAG, "shuzilm" + smId);
                SharedPreferencesHelper.getInstance(mContext).putString("sm_id", smId);
                Map<String, String> reportMap = new HashMap<>();
                reportMap.put("sm_id", smId);
                reportMap.put("status", "get");
                long time = System.currentTimeMillis() - startTime;
                reportMap.put("time", time + "");
                MultiProcessBoxTracker.onEvent("u_get_sm_id", reportMap);
                // The reply to Unity is posted to the UI thread because the query handler may run
                // on another thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogOut.debug(TAG, "SM requestSMId：" + smId);
                        if (smId == null) {
                            JavaCallCSharp("getSMId", "is_null");
                        } else {
                            JavaCallCSharp("getSMId", smId);
                        }
                    }
                });

                // The label request starts inside the id handler, so its report can carry that id
                // and elapsed time.
                Main.getDeviceLabel(1, new Listener() {
                    @Override
                    public void handler(String s) {
                        LogOut.debug(TAG, "shuzilm getDeviceLabel:" + s);
                        if (UnityPlayerActivity.isAdInit) {
                            HashMap<String, String> map3 = new HashMap<>();
                            map3.put("sm_label", s);
                            map3.put("sm_id", smId);
                            map3.put("time", time + "");
                            AdUnionTool.getAdTool().getAdManager().reportEventBySDK("u_get_sm_label", map3);
                        }
                    }
                });
            }
        });
    }

}
