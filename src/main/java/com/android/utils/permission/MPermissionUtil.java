package com.android.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of the given runtime permissions are missing. Below Android 6 (or without an activity)
 * every permission counts as granted, so the lists are empty, never null.
 */
public class MPermissionUtil {

    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        if (activity == null || permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Denied ones the system would still ask for again.
     */
    public static List<String> findDeniedPermissionWithoutNeverAskAgain(Activity activity, String... permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : findDeniedPermissions(activity, permissions)) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * Denied ones the system no longer asks for ("don't ask again", or not asked yet).
     */
    public static List<String> findNeverAskAgainPermissions(Activity activity, String... permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : findDeniedPermissions(activity, permissions)) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                result.add(permission);
            }
        }
        return result;
    }
}
