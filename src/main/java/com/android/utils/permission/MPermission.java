/*
 * The builder calls set the request code (0 unless addRequestCode is called) and the list, and
 * request narrows the list through MPermissionUtil so granted ones are not asked again.
 */
package com.android.utils.permission;

import android.app.Activity;
import android.os.Build;

import java.util.List;

/**
 * Asks for the missing ones of some runtime permissions; the answer arrives in the activity's
 * onRequestPermissionsResult with the request code.
 */
public class MPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // Activity.requestPermissions only exists from Android 6 on; earlier, nothing is asked.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> denied = MPermissionUtil.findDeniedPermissions(activity, permissions);
        // With nothing missing no request is made, so onRequestPermissionsResult is not called.
        if (!denied.isEmpty()) {
            activity.requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }
}
