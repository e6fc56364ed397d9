/*
 * Checks notification and phone-state permissions and reports denied permissions as tracking
 * events. Most methods act on the activity from ActivityManagerUtils' current-activity lookup and
 * pass it to MPermissionUtil helpers. Denial reports also store a persistent MmkvStore flag when a
 * location permission is among those denied.
 */
package com.android.utils.permission;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.android.utils.ActivityManagerUtils;
import com.android.utils.MultiProcessBoxTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.AppContextHolder;
import app.util2.Logger;
import app.util2.MmkvStore;

public class PhonePermissionUtils {
    private static boolean checkNotificationPermission(Context context) {
        // Defaults to true, so a null context counts as notifications allowed.
        boolean bIsAllow = true;
        if (context != null) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            bIsAllow = notificationManagerCompat.areNotificationsEnabled();
        }

        return bIsAllow;
    }

    public static boolean checkNotifySetting(Context context) {
        // Falls back to the application context from AppContextHolder; the default true is
        // returned only if that holder also gives null.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        return checkNotificationPermission(context);
    }

    public static boolean isPermissionGranted() {
        // Granted only when the denied list for READ_PHONE_STATE is empty.
        return MPermissionUtil.findDeniedPermissions(ActivityManagerUtils.getInstance().getCurrentActivity(), "android.permission.READ_PHONE_STATE").size() > 0 ? false : true;
    }

    public static void reportPermissionDenied(boolean isNeverAskAgain, String[] permission) {
        Map<String, String> map = new HashMap<>();
        // The flag picks the lookup and event name: permissions in never-ask-again state go to
        // b_denied_neveraskagain, other denials to b_denied_permission. Both branches build the
        // value the same way.
        if (isNeverAskAgain) {
            List<String> deniedPermissions = MPermissionUtil.findDeniedPermissions(ActivityManagerUtils.getInstance().getCurrentActivity(), permission);
            // A null list ends the method without logging or tracking anything.
            if (deniedPermissions == null) {
                return;
            }
            StringBuilder permissionBuilder = new StringBuilder();
            // Each name is followed by a comma, so ["A","B"] becomes "A,B,", and an empty list
            // gives an empty string.
            for (int i = 0; i < deniedPermissions.size(); i++) {
                permissionBuilder.append(deniedPermissions.get(i));
                permissionBuilder.append(",");
            }
            map.put("denied_permission", permissionBuilder.toString());
            Logger.logDebugTagged("unity_log","reportPermissionDenied:" + permissionBuilder.toString());
            // A substring match, so full names such as android.permission.ACCESS_FINE_LOCATION are
            // caught. This class only ever sets the flag to true.
            if (permissionBuilder.toString().contains("ACCESS_FINE_LOCATION") || permissionBuilder.toString().contains("ACCESS_COARSE_LOCATION")) {
                MmkvStore.putBool("denied_location", true);
            }
            MultiProcessBoxTracker.onEvent("b_denied_neveraskagain", map);
        } else {
            List<String> deniedPermissions = MPermissionUtil.findDeniedPermissionWithoutNeverAskAgain(ActivityManagerUtils.getInstance().getCurrentActivity(), permission);
            if (deniedPermissions == null) {
                return;
            }
            StringBuilder permissionBuilder = new StringBuilder();
            for (int i = 0; i < deniedPermissions.size(); i++) {
                permissionBuilder.append(deniedPermissions.get(i));
                permissionBuilder.append(",");
            }
            map.put("denied_permission", permissionBuilder.toString());
            Logger.logDebugTagged("unity_log","reportPermissionDenied2:" + permissionBuilder.toString());
            if (permissionBuilder.toString().contains("ACCESS_FINE_LOCATION") || permissionBuilder.toString().contains("ACCESS_COARSE_LOCATION")) {
                MmkvStore.putBool("denied_location", true);
            }
            MultiProcessBoxTracker.onEvent("b_denied_permission", map);
        }
    }

    public static void requestPhoneStatusPermission() {
        Logger.logDebugTagged("unity_log","requestPhoneStatusPermission");
        // A permission in never-ask-again state cannot be prompted for again, so the denial is
        // handed to deniedPhoneStatus instead.
        if (MPermissionUtil.findNeverAskAgainPermissions(ActivityManagerUtils.getInstance().getCurrentActivity(), "android.permission.READ_PHONE_STATE").size() > 0) {
            ActivityManagerUtils.getInstance().deniedPhoneStatus();
        } else {
            // Otherwise asks the system for READ_PHONE_STATE again through the MPermission
            // builder.
            MPermission.with(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .addRequestCode(4113)
                    .permissions("android.permission.READ_PHONE_STATE")
                    .request();
        }
    }
}
