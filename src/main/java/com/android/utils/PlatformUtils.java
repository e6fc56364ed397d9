package com.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlatformUtils {
    /**
     * True when the package is installed (and visible to this app).
     */
    public static boolean isInstallApp(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
