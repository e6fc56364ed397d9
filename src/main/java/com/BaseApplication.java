package com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.android.UnityInteractHelper;
import com.android.ad.AdManager;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.LogOut;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.OAIDUtils;
import com.android.utils.ReportUtils;
import com.android.utils.RetrofitUtils;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.CookieUtils;
import com.g.is.AConfig;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.WebView;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePalApplication;

import app.util2.AppContextHolder;
import app.util2.ChannelUtils;
import app.util2.MmkvStore;
import crash.CrashHandler;
import log.logger.LogRecorder;

public class BaseApplication extends LitePalApplication {
    public static BaseApplication sInstance;
    public static Context sContext;
    public static String processName;

    public long localUsedTime = 0;

    /**
     * Resolves the application context through hidden framework calls, so it works even before
     * onCreate has set sContext. It returns null if both lookups fail. It is synchronized so
     * concurrent first callers do not race on sContext.
     */
    public static synchronized Context getAppContext() {
        if (sContext == null) {
            try {
                @SuppressLint("PrivateApi") Class activityThreadClass =
                        Class.forName("android.app.ActivityThread");
                Method method = activityThreadClass.getDeclaredMethod("currentApplication");
                sContext=(Context)method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fall back to AppGlobals when ActivityThread gave nothing
        if (sContext == null) {
            try {
                @SuppressLint("PrivateApi") Class clazz = Class.forName("android.app.AppGlobals");
                Method method = clazz.getMethod("getInitialApplication");
                sContext = (Application) method.invoke(null, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sContext;
    }

    /**
     * Returns null if the service is missing, if the process list is null or empty, or if no entry
     * matches pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null || runningApps.isEmpty()) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }

        }
        return null;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is attached. It must run before any class from a
        // secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sContext = this;
        // MMKV is initialized before the MmkvStore reads in initBugly and initModules.
        MMKV.initialize(this);
        AesUtils.getInstance().init(this);
        System.loadLibrary("msaoaidsec");
        AppContextHolder.init(this, false);

        processName = getProcessName(getApplicationContext(), android.os.Process.myPid());
        // Bugly is set up in every process, but it uploads only from the main process.
        initBugly(TextUtils.equals(processName, "com.huanlepd.peidui"));
        // Crashes are recorded under files/logs, then handed on to the handler installed before.
        new CrashHandler(new LogRecorder(this)).install(this);
        // On Android 9 and later, each process needs its own WebView data directory, so the
        // process name is used as the suffix.
        setWebDataDirectorySuffix(processName);
        // A null name (pid not found) skips all module setup.
        if (processName != null) {
            LogOut.debug("BaseApplication", "processName=" + processName);
            boolean defaultProcess = processName.equals("com.huanlepd.peidui");
            // Ad pre-init and the module setup run only in the main process.
            if (defaultProcess) {
                AdUnionTool.preInit(this);
                initModules();
            }
        }
    }

    public final void registerLifecycleCallbacks() {
        LogOut.debug("BaseApplication", "regiesterLifeStyle");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                LogOut.debug("BaseApplication", "onActivityStopped activity " + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogOut.debug("BaseApplication", "onActivityStarted activity " + activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                LogOut.debug("BaseApplication", "onActivitySaveInstanceState activity " + activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogOut.debug("BaseApplication", "onActivityResumed activity " + activity);
                // Only resume updates the current activity. The crash callback reads it to tag a
                // crash with its screen.
                ActivityManagerUtils.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogOut.debug("BaseApplication", "onActivityPaused activity " + activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogOut.debug("BaseApplication", "onActivityDestroyed activity " + activity);
            }


            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogOut.debug("BaseApplication", "onActivityCreated activity " + activity);
            }
        });
    }

    public final void initModules() {
        AConfig.setContext(this);
        initRetrofit();

        initCookies();

        registerLifecycleCallbacks();
        initTracker();
        initOaidAndUsageTime();
    }

    public final void initBugly(boolean isMainProcess) {
        // is_first_enter defaults to true when unset, so Bugly stays off until the flag is stored
        // as false. The same gate applies in initRetrofit, initTracker, initCookies and the OAID
        // load.
        if (MmkvStore.getBool("is_first_enter", true)) {
            return;
        }
        LogOut.debug("BaseApplication", "appboxapplication initBugLy--------------start");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        try {
            // If the device ID lookup throws, the strategy is used without one.
            String deviceID = AConfig.getDeviceID();
            LogOut.debug("BaseApplication", "initBugLy:" + deviceID);
            strategy.setDeviceID(deviceID);
        } catch (Exception e) {
            LogOut.debug("BaseApplication", "initBugLy exception");
        }
        try {
            strategy.setAppChannel(ChannelUtils.getChannel(getApplicationContext()));
        } catch (Exception e) {
        }
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                // Entries are added only when they are available, so the returned map may be
                // empty.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                if (ActivityManagerUtils.getInstance().getCurrentActivity() != null) {
                    map.put("crash_activity", String.valueOf(ActivityManagerUtils.getInstance().getCurrentActivity().getComponentName()));
                }
                try {
                    String extraMessage = WebView.getCrashExtraMessage(LitePalApplication.getContext());
                    map.put("x5crashInfo", extraMessage);
                } catch (Exception e) {
                }
                return map;
            }
        });

        strategy.setUploadProcess(isMainProcess);
        CrashReport.initCrashReport(getApplicationContext(), AppConfigManager.getInstance().getBuglyAppID(), false, strategy);
        LogOut.debug("BaseApplication", "appboxapplication initBugLy--------------end");
    }

    public final void initRetrofit() {
        if (!MmkvStore.getBool("is_first_enter", true)) {
            RetrofitUtils.init(this);
        }
    }

    public final void initTracker() {
        LogOut.debug("BaseApplication", "BoxTracker--------------start1");
        if (!MmkvStore.getBool("is_first_enter", true)) {
            ReportUtils.init();
        }
        LogOut.debug("BaseApplication", "BoxTracker--------------end");
    }

    public final void initCookies() {
        if (!MmkvStore.getBool("is_first_enter", true)) {
            CookieUtils.init();
        }
    }

    public final void initOaidAndUsageTime() {
        if (!MmkvStore.getBool("is_first_enter", true)) {
            final long startTime = System.currentTimeMillis();
            OAIDUtils.instance().loadOAID(new OAIDUtils.LoadOAIDListener() {
                @Override
                public void onLoad() {
                    HashMap<String, String> params = new HashMap<>();
                    // Elapsed milliseconds from request to callback. For example, a start of 1000
                    // and a callback at 1250 report "250".
                    long time = System.currentTimeMillis() - startTime;
                    params.put("time", time + "");
                    params.put("status", "second_load");
                    MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
                    LogOut.debug("BaseApplication", "loadOAID  " +
                        OAIDUtils.instance().getOaid() + "  " +
                        time);
                    // Ads are initialized only after the OAID has loaded.
                    AdManager.getInstance().init();
                    UnityPlayerActivity.isAdInit = true;
                    // Failures of the Unity call are swallowed so they cannot break the callback.
                    try {
                        UnityInteractHelper.JavaCallCSharp("onGetOAID", "");
                    } catch (Exception ignored) {
                    }
                }
            });

        }

        // Record the first launch time once
        if (MmkvStore.getBool("is_first_enter_vivo", true)) {
            // Runs only on the first launch, independent of is_first_enter. On later launches
            // localUsedTime stays 0 and the stored value is kept.
            localUsedTime = System.currentTimeMillis();
            SharedPreferencesHelper.getInstance(this).
                putLong("local_used_time", localUsedTime);
            MmkvStore.putBool("is_first_enter_vivo", false);
        }
    }

    public final void setWebDataDirectorySuffix(String processName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && processName != null) {
            android.webkit.WebView.setDataDirectorySuffix(processName);
        }
    }
}
