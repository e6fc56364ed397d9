/*
 * Starts the app-log and conversion libraries once, guarded by a static flag. It starts logging
 * bound to the current activity when there is one, then reports event "mea" with 1 on success, or
 * 0 and the exception message on failure.
 */
package ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;

import ad.report.AdReporter;
import app.api.AppLog;
import app.api.AppLogConfig;
import app.convert.ConvertManager;

/**
 * 初始化日志 SDK，只执行一次，并上报初始化结果。
 */
public final class SdkInitHelper {

    /**
     * Set only after init or start returns, so an exception before that leaves it false and a
     * later call tries again.
     */
    public static boolean initialized;

    public static void init(Context context, String appInfo, boolean isShadow, String template) {
        String str = "";
        try {
            // An empty app info or a repeat call returns without any report.
            if (TextUtils.isEmpty(appInfo) || initialized) {
                return;
            }
            String appId = appInfo;
            AppLogConfig config = new AppLogConfig(appId, template);
            config.setRegion(0);
            config.setEncryptEvents(false);
            // isShadow switches between logging mode and web mode, and disables AppLog when set.
            config.setLogEnabled(!isShadow);
            config.setWebEnabled(isShadow);
            config.setEncryptEnabled(true);
            AppLog.setEnabled(!isShadow);
            // The conversion manager is set up with the AppLog instance before logging starts.
            ConvertManager.getInstance().init(context, AppLog.getInstance());
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            if (activity != null) {
                AppLog.init(context, config, activity);
            } else {
                AppLog.start(context, config);
            }
            // An exception after this point leaves the flag true, but it still reports 0.
            initialized = true;
            AdReporter.report("mea", 1, "");
            AppLog.setUserUniqueId(GlobalConfig.getDeviceId(context));
            HashMap<String, String> map = new HashMap<>();
            map.put("tt_clickid", ConvertManager.getAppId(context));
            ReportHandler.onCoreEvent("tt_sdk_init", map);
        } catch (Exception e) {
            AdReporter.report("mea", 0, e.getMessage() != null ? e.getMessage() : str);
            BLogger.d("UAD_LOG", "initAppLog error:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
