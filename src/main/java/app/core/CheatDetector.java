/*
 * Runs a set of device-environment checks (root, emulator, virtual container, hook frameworks, USB
 * debugging, proxy, VPN, developer options) and reports the results through ReportHandler events
 * or a compact JSON string. Each isX method wraps its probes in a try/catch, sends a
 * "cheating_user_status" event whose "isError" value is the check name plus the exception message,
 * and then returns its default of false. reportCheatingStatus runs every check, caches the results
 * in the public static flags and sends one combined event. buildCheatReportJson re-runs the checks
 * without reading those flags. startVirtualApkCheck must run first for the asynchronous
 * virtual-container result and the AccessibilityMonitor registration to feed later reports.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.detection.EnvironmentChecker;
import app.detection.StringCallback;
import app.detection.VirtualAppCallback;
import app.detection.XposedManager;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CheatDetector {

    public static boolean hookCheckEnabled = true;
    public static boolean xposedCheckEnabled = true;
    /**
     * Package names matched as substrings against each line of /proc/self/maps by
     * hasVirtualAppInMaps.
     */
    public static List<String> virtualAppPackages;
    /**
     * Set only through setVirtualApkDetected, which the callback started by startVirtualApkCheck
     * calls; isRunningInVirtualApk reads it directly, so the result depends on whether that
     * callback has already fired.
     */
    public static boolean virtualApkDetected;
    /**
     * Checked in array order by hasSuBinaryOrTestKeys; the scan stops at the first path that
     * exists.
     */
    public static final String[] suPaths = new String[]{"/su", "/su/bin/su", "/sbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su", "/system/xbin/su", "/system/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/system/bin/cufsdosck", "/system/xbin/cufsdosck", "/system/bin/cufsmgr", "/system/xbin/cufsmgr", "/system/bin/cufaevdd", "/system/xbin/cufaevdd", "/system/bin/conbb", "/system/xbin/conbb"};
    /**
     * These flags hold the most recent results written by reportCheatingStatus; they stay false
     * until that method runs.
     */
    public static boolean rooted = false;
    public static boolean emulator = false;
    public static boolean runningInVirtualApk = false;
    public static boolean xposedExistAndDisabled = false;
    public static boolean hooked = false;
    public static boolean usbDebugEnabled = false;
    public static boolean wifiProxy = false;
    public static boolean vpn = false;
    public static boolean developmentSettingsEnabled = false;
    static {
        virtualAppPackages = new ArrayList<>();
        virtualAppPackages.add("com.droi.adocker.pro");
        virtualAppPackages.add("com.bly.dkplat");
    }


    public static List<String> appStorePackages;

    static {
        appStorePackages = new ArrayList<>();
        appStorePackages.add("com.tencent.android.qqdownloader");
        appStorePackages.add("com.xiaomi.market");
        appStorePackages.add("com.oppo.market");
        appStorePackages.add("com.bbk.appstore");
        appStorePackages.add("com.huawei.appmarket");
    }

    /**
     * Written by reportCheatingStatus from AccessibilityMonitor and sent as "serviceCounts".
     */
    public static int serviceCount = 0;

    public static boolean hasSuBinaryOrTestKeys() {
        boolean found_su = false;
        for (String location : suPaths) {
            if (new File(location).exists()) {
                found_su = true;
                break;
            }
        }
        // A build is flagged here if Build.TAGS contains "test-keys"; a null TAGS value counts as
        // not flagged.
        boolean tagsExist = false;
        String buildtag = Build.TAGS;
        if (buildtag != null) {
            if (buildtag.contains("test-keys")) {
                tagsExist = true;
            }
        }
        if (tagsExist || found_su) {
            return true;
        }
        return false;
    }

    public static boolean isRooted() {
        boolean result = false;
        try {
            // EnvironmentChecker.checkRoot runs first, and the file and tag scan only runs if it
            // returns false.
            if (EnvironmentChecker.checkRoot()) {
                result = true;
            } else if (hasSuBinaryOrTestKeys()) {
                result = true;
            }
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("isError", "isRoot_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
        }
        return result;
    }

    public static boolean isWifiProxy(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;

        String proxyAddress;
        int proxyPort = -1;
        try {
            // On API 14 and later the JVM proxy system properties are read; older releases use the
            // deprecated android.net.Proxy getters.
            if (sdkVersion >= 14) {
                proxyAddress = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            } else {
                proxyAddress = android.net.Proxy.getHost(context);
                proxyPort = android.net.Proxy.getPort(context);
            }
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("isError", "isWifiProxy_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
            proxyAddress = "";
            proxyPort = -1;
        }
        // Both a non-empty host and a port other than -1 are required to report a proxy.
        return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
    }

    /**
     * Returns its argument so that callers can set the flag and test it in one expression.
     */
    public static boolean setVirtualApkDetected(boolean detected) {
        virtualApkDetected = detected;
        return detected;
    }

    public static boolean getVirtualApkDetected() {
        return virtualApkDetected;
    }

    public static boolean virtualAppCheckStarted = false;

    public static void startVirtualApkCheck(Context context) {
        try {
            // The flag is set before the checker is called, so a second call returns at once even
            // if the first call threw before reaching the callback or the AccessibilityMonitor
            // registration.
            if (virtualAppCheckStarted) {
                return;
            }
            virtualAppCheckStarted = true;
            EnvironmentChecker.checkVirtualApk(context.getPackageName(), new VirtualAppCallback() {
                @Override
                public void onComplete() {
                    // The callback only ever sets the flag to true; no path here resets it to
                    // false.
                    setVirtualApkDetected(true);
                    BLogger.d("checkIsRunningInVirtualApk", getVirtualApkDetected() + "");
                }
            });
            // Registration happens only after checkVirtualApk returns normally;
            // reportCheatingStatus later reads service IDs and counts from this same
            // AccessibilityMonitor instance.
            AccessibilityMonitor.getInstance().register(context);
        } catch (Exception e) {
        }
    }

    /**
     * Returns a boxed Boolean that reportCheatingStatus and buildCheatReportJson unbox.
     */
    public static Boolean isEmulator(Context context) {

        // The emulator probe runs only when AdTool and its ADX manager both exist and
        // isApkInstallListReportSwitch is false; a missing AdTool or manager, or the switch being
        // on, returns false without probing.
        if (AdTool.getAdTool() != null && AdTool.getAdTool().getAdxManager() != null) {
            if (AdTool.getAdTool().getAdxManager().isApkInstallListReportSwitch()) {
                return false;
            }
        } else {
            return false;
        }
        boolean result = false;
        try {
            // The StringCallback ignores its result, so only the boolean return of checkEmulator
            // is used.
            result = EnvironmentChecker.checkEmulator(context, new StringCallback() {
                @Override
                public void onResult(String param) {

                }
            });
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("isError", "isEmulator_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
        }
        return result;
    }


    // Scan this process's memory maps for known virtual-app container packages
    public static boolean hasVirtualAppInMaps() {
        BufferedReader reader = null;
        try {
            // Any exception while opening or reading makes the method return false; the finally
            // block closes the reader on every path, including the early return on a match.
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String pkg : virtualAppPackages) {
                    if (line.contains(pkg)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    public static boolean isVirtualSpaceInstalled(Context context) {
        // Returns false for every context, so isRunningInVirtualApk is decided by the cached flag
        // and the maps scan.
        return false;
    }

    public static boolean isRunningInVirtualApk(Context context) {
        boolean result = false;
        try {
            // The || operator stops at the first true result, so the /proc maps file is read only
            // when the callback flag is still false.
            if (virtualApkDetected || hasVirtualAppInMaps() || isVirtualSpaceInstalled(context)) {
                result = true;
            }
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("isError", "isRunningInVirtualApk_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
        }
        return result;
    }

    public static boolean hasXposedPackage(Context context) {
        // xposedCheckEnabled gates only this package-list check; hasHookLibraryInMaps and
        // hasHookStackTrace in isHooked still run.
        if (!xposedCheckEnabled)
            return false;
        List<String> pkgList = InstalledAppCollector.getInstance().listInstalledPackages(context);
        for (String pkg : pkgList) {
            // Matching requires exact equality with one of two package names, so a package whose
            // name merely contains them does not match.
            if (pkg.equals("de.robv.android.xposed.installer")) {
                return true;
            }
            if (pkg.equals("com.saurik.substrate")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasHookLibraryInMaps() {
        boolean result = false;
        try {
            Set<String> libraries = new HashSet<String>();
            int pid = android.os.Process.myPid();
            // Reads the maps file through the numeric PID instead of /proc/self, which names the
            // same process.
            String mapsFilename = "/proc/" + pid + "/maps";
            BufferedReader reader = new BufferedReader(new FileReader(mapsFilename));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only mappings whose line ends in ".so" or ".jar" are kept, and the path is taken
                // as the text after the last space. For example "7f00-7f10 r-xp 00000000 fd:00 123
                // /system/lib/libc.so" gives "/system/lib/libc.so". The Set removes duplicates
                // when one file has several mapped segments.
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    int n = line.lastIndexOf(" ");
                    libraries.add(line.substring(n + 1));
                }
            }
            reader.close();
            for (String library : libraries) {
                // Matches are substring checks on the full path, so a directory name in the path
                // matches as well as a file name.
                if (library.contains("com.saurik.substrate")) {
                    return true;
                }
                if (library.contains("XposedBridge.jar")) {
                    return true;
                }
            }
            return result;
        } catch (Exception e) {
        }
        return false;
    }

    // Inspect the current call stack for frames left by hook frameworks
    public static boolean hasHookStackTrace() {
        try {
            // Throwing and catching at once is a way to capture the current thread's stack frames
            // without touching any other thread.
            throw new Exception("findhook");
        } catch (Exception e) {
            int zygoteInitCount = 0;
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    zygoteInitCount++;
                    // A single ZygoteInit frame does not trigger a match; only a second one in the
                    // same stack returns true.
                    if (zygoteInitCount == 2) {
                        return true;
                    }
                }
                // Each remaining test needs both the class name and the method name to match
                // exactly.
                if (stackTraceElement.getClassName().equals("com.saurik.substrate.MS$2") && stackTraceElement.getMethodName().equals("invoked")) {
                    return true;
                }
                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") && stackTraceElement.getMethodName().equals("main")) {
                    return true;
                }
                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") && stackTraceElement.getMethodName().equals("handleHookedMethod")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHooked(Context context) {
        boolean result = false;
        try {
            // The three probes short-circuit left to right, so the later ones run only when the
            // earlier ones return false.
            if (hasXposedPackage(context) || hasHookLibraryInMaps() || hasHookStackTrace()) {
                result = true;
            }
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("isError", "isHook_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
        }
        return result;
    }

    public static boolean isXposedExistAndDisableIt() {
        boolean result = false;
        try {
            // The boolean comes from XposedManager; this wrapper only adds the error event and a
            // false default.
            result = XposedManager.getInstance().isXposedDisabled();
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("isError", "isXposedExistAndDisableIt_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
        }
        return result;
    }

    public static boolean isUsbDebugEnabled(Context context) {
        boolean result = false;
        try {
            // The Global ADB_ENABLED key name is passed to Settings.Secure.getInt with a default
            // of 0, so a missing setting counts as disabled and any positive value as enabled.
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0) {
                result = true;
            }
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("isError", "isOpenedUSBDebug_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
        }
        return result;
    }

    public static boolean isDevelopmentSettingsEnabled(Context context) {
        boolean result = false;
        try {
            // Any non-zero value counts as enabled, and a missing setting falls back to 0.
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) {
                result = true;
            }
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("isError", "isOpenDevelopmentSetting_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
        }
        return result;
    }

    /**
     * 检测当前手机是否使用了vpn
     */
    public static boolean hasVpnInterface() {
        boolean result = false;
        try {
            for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String interfaceName = netInterface.getName();
                // Interface names must equal "tun0" or "ppp0" exactly, so for example "tun1" is
                // not detected.
                if (interfaceName.equals("tun0") || interfaceName.equals("ppp0")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("isError", "isDeviceInVPN_" + e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
        }
        return result;
    }

    public static void reportCheatingStatus(Context context) {
        try {
            // The checks run in a fixed order and each writes its static flag at once; if a later
            // step throws, the flags already written keep their new values and only the error
            // event is sent.
            rooted = isRooted();
            emulator = isEmulator(context);
            runningInVirtualApk = isRunningInVirtualApk(context);
            xposedExistAndDisabled = isXposedExistAndDisableIt();
            hooked = isHooked(context);
            usbDebugEnabled = isUsbDebugEnabled(context);
            wifiProxy = isWifiProxy(context);
            vpn = hasVpnInterface();
            developmentSettingsEnabled = isDevelopmentSettingsEnabled(context);

            Map<String, String> params = new HashMap<>();
            // Values are sent as the strings "true" or "false"; "serviceInfo" and "serviceCounts"
            // come from AccessibilityMonitor rather than from a check here.
            params.put("isRoot", rooted + "");
            params.put("isEmulator", emulator + "");
            params.put("isRunningInVirtualApk", runningInVirtualApk + "");
            params.put("isXposedExistAndDisableIt", xposedExistAndDisabled + "");
            params.put("isHook", hooked + "");
            params.put("serviceInfo", AccessibilityMonitor.getInstance().getEnabledServiceIds());
            serviceCount = AccessibilityMonitor.getInstance().getEnabledServiceCount();
            params.put("serviceCounts", serviceCount + "");

            params.put("isUserUsbDebug", usbDebugEnabled + "");
            params.put("isWifiProxy", wifiProxy + "");
            params.put("isVPN", vpn + "");
            params.put("isOpenDevelopmentSetting", developmentSettingsEnabled + "");


            BLogger.d("bobge", "isRoot=" + rooted + " isEmulator" + emulator + " isRunningInVirtualApk=" + runningInVirtualApk + " isXposedExistAndDisableIt=" + xposedExistAndDisabled + " isHook=" + hooked + "isUserUsbDebug=" + usbDebugEnabled + "serviceCounts=" + serviceCount);
            ReportHandler.onEvent("cheating_user_status", params);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            // In this outer catch the error value is the bare exception message, with no
            // check-name prefix.
            params.put("isError", e.getMessage());
            ReportHandler.onEvent("cheating_user_status", params);
        }
    }

    /**
     * Each check runs again here, so files and settings are probed anew and the static flags are
     * neither read nor updated; each result is encoded as "1" or "0" under a short key.
     */
    public static String buildCheatReportJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ir", (isRooted() ? "1" : "0"));
            jsonObject.put("ie", (isEmulator(context) ? "1" : "0"));
            jsonObject.put("irv", (isRunningInVirtualApk(context) ? "1" : "0"));
            jsonObject.put("ix", (isXposedExistAndDisableIt() ? "1" : "0"));
            jsonObject.put("ih", (isHooked(context) ? "1" : "0"));
            jsonObject.put("io", (isUsbDebugEnabled(context) ? "1" : "0"));
            jsonObject.put("iw", (isWifiProxy(context) ? "1" : "0"));
            jsonObject.put("id", (hasVpnInterface() ? "1" : "0"));
            jsonObject.put("ids", (isDevelopmentSettingsEnabled(context) ? "1" : "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
