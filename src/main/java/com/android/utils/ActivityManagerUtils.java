package com.android.utils;

import android.app.Activity;

import com.android.utils.dialog.DialogHelper;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity on top (BaseApplication sets it on each resume). Held weakly, so a
 * destroyed activity is not kept alive.
 */
public class ActivityManagerUtils {
    private static final ActivityManagerUtils instance = new ActivityManagerUtils();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static ActivityManagerUtils getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Null before the first resume.
     */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * READ_PHONE_STATE was refused for good: the tips dialog offers the app's settings page.
     */
    public void deniedPhoneStatus() {
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogHelper.showPermissionTipsDialog(activity);
        }
    }
}
