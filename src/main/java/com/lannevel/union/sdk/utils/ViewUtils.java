package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the tip views laid over a reward video once it has paid out: the "click" tip and the
 * full-countdown tip, found by their tags in the current activity's window.
 */
public class ViewUtils {
    public static final String TAG_CLICK_TIPS = "union_click_view_tips";
    public static final String TAG_FULL_COUNTDOWN_TIPS = "union_full_countdown_view_tips";

    public static void removeClickViewTips() {
        removeTagged(TAG_CLICK_TIPS);
    }

    public static void removeFullCountdownViewTips() {
        removeTagged(TAG_FULL_COUNTDOWN_TIPS);
    }

    private static void removeTagged(final String tag) {
        final Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View tip = activity.getWindow().getDecorView().findViewWithTag(tag);
                if (tip != null && tip.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tip.getParent()).removeView(tip);
                }
            }
        });
    }
}
