/*
 * A singleton lifecycle listener that keeps two weak references: the activity most recently
 * created or resumed, and the most recent one whose class lies outside the listed ad packages.
 * getCurrentNotAdActivity falls back to the top activity when no such activity is known.
 * onActivityDestroyed clears either reference only if it still points at the dying activity. Weak
 * references let finished activities be collected even if no cleanup call arrives.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the activity on top, and the top activity that is not an ad network's own screen (the
 * one ads are loaded and shown from). It learns them from the activity lifecycle once
 * AdUnionTool.preInit has registered it.
 */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    /**
     * Packages of the ad networks whose SDKs open their own activities.
     */
    private static final String[] AD_PACKAGES = {"com.qq.e.", "com.bytedance.", "com.kwad.", "com.baidu.mobads.",
            "com.sigmob.", "com.noah.", "com.heytap.msp.", "com.lannevel.adx.sdk."};
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentNotAdActivity = new WeakReference<>(null);
    private boolean registered;

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        // Registering twice would deliver every callback twice, so later calls do nothing; a null
        // application leaves the flag unset, so a later call can still register.
        if (!registered && application != null) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getCurrentNotAdActivity() {
        Activity activity = currentNotAdActivity.get();
        return activity != null ? activity : currentActivity.get();
    }

    /**
     * Lets a caller choose the target by hand; the next onTop for a non-ad activity replaces it.
     */
    public void setCurrentNotAdActivity(Activity activity) {
        currentNotAdActivity = new WeakReference<>(activity);
    }

    private static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String prefix : AD_PACKAGES) {
            // A prefix match on the full class name, so any class in a listed package or its
            // subpackages counts as an ad screen.
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private void onTop(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        if (!isAdActivity(activity)) {
            currentNotAdActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both creation and resume call onTop, so an activity counts as on top from its creation,
        // before it is visible.
        onTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer top activity from being cleared when an older one is
        // destroyed later.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        if (currentNotAdActivity.get() == activity) {
            currentNotAdActivity = new WeakReference<>(null);
        }
    }
}
