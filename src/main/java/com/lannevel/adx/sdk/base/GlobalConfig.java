package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;

/**
 * Device and app identifiers the ad SDKs hand to the networks. Where the app gave a custom
 * controller, its answers are used instead of reading the device.
 */
public final class GlobalConfig {

    private GlobalConfig() {
    }

    public static String getDeviceId(Context context) {
        return AdTool.getAdTool().getDeviceId();
    }

    public static String getOAID() {
        return AdTool.getAdTool().getOaid();
    }

    public static String getAndroidId() {
        UnionCustomController controller = AdTool.getAdTool().getCustomController();
        if (controller != null) {
            return nonNull(controller.getDevAndroidId());
        }
        Context context = AdTool.getAdTool().getContext();
        if (context == null) {
            return "";
        }
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getMac() {
        UnionCustomController controller = AdTool.getAdTool().getCustomController();
        return controller == null ? "" : nonNull(controller.getDevMacAddress());
    }

    /**
     * Apps cannot read the IMEI on current Android versions, so none is handed on.
     */
    public static String getImei() {
        return "";
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    private static String nonNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
