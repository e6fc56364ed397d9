/*
 * Watches the packages of apps that ads promote and sends one install report when Android
 * announces one of them installed. watch adds the package to a shared set and, if needed,
 * registers a single package-added receiver on the SDK context. onInstalled takes the package out
 * of that set and offers it to the network handlers in a fixed order, stopping at the first one
 * that claims it.
 */
package com.lannevel.union.sdk.hz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.ks.KsAdManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ad.drawvideo.AdInfo;
import ad.gdt.GdtAdapter;
import ad.gdt.OppoRewardVideoAds;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;
import ad.report.AdReporter;

/**
 * Install attribution. A shown ad that promotes an app has its package watched; when that package
 * is installed, the install is reported once through the network whose download click recorded
 * it (GdtAdapter and SspAdLoader drain their own lists; the tt, ks and oppo lists are drained
 * here).
 */
public class AppInstallWatcher {
    /**
     * A package leaves this set on its first install event, so a repeated broadcast for it is
     * ignored until it is watched again.
     */
    private static final Set<String> WATCHED = ConcurrentHashMap.newKeySet();
    private static boolean registered;

    public static void watch(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        WATCHED.add(packageName);
        register();
    }

    private static synchronized void register() {
        if (registered) {
            return;
        }
        Context context = AdUnionTool.getAdTool().getContext();
        // With no context nothing is registered and registered stays false, so the next watch call
        // tries again.
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry the package in a package: data URI, so a filter without this
        // scheme would match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Uri data = intent.getData();
                if (data != null) {
                    onInstalled(data.getSchemeSpecificPart());
                }
            }
        }, filter);
        registered = true;
    }

    public static void onInstalled(String packageName) {
        if (packageName == null || !WATCHED.remove(packageName)) {
            return;
        }
        BLogger.d("UAD_LOG", "广告应用安装完成 " + packageName);
        // Only when neither the gdt nor the ssp handler claims the package are the tt, ks and oppo
        // maps tried, in that order.
        if (GdtAdapter.reportInstallEvent(packageName) || SspAdLoader.reportInstall(packageName)) {
            return;
        }
        if (!reportFrom(TtAdAdapter.installListeners, packageName)
                && !reportFrom(KsAdManager.installListeners, packageName)) {
            reportFrom(OppoRewardVideoAds.installListeners, packageName);
        }
    }

    /**
     * Removing the entry means the same AdInfo is never reported twice. A null map or an absent
     * package returns false, so the caller moves on to the next network.
     */
    private static boolean reportFrom(Map<String, AdInfo> listeners, String packageName) {
        if (listeners == null) {
            return false;
        }
        AdInfo info = listeners.remove(packageName);
        if (info == null) {
            return false;
        }
        AdReporter.reportInstall(info);
        return true;
    }
}
