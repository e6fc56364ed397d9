/*
 * Runs a polling loop on the main thread that, between a start and a stop call, hides the soft
 * keyboard in the top activity whenever it seems open. Start and stop post their change of state
 * to the main looper, so checking is read and written only on that thread and at most one chain of
 * checks is queued. Each pass asks UnionActivityUtils for the current activity, measures its
 * visible frame, and reposts itself after CHECK_INTERVAL_MILLIS.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * While an ad video plays, checks every half second whether a soft keyboard covers the screen and
 * hides it, so that the ad stays fully visible.
 */
public class SoftKeyboardUtil {
    private static final long CHECK_INTERVAL_MILLIS = 500;
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Touched only on the main thread; false makes a queued pass return without rescheduling.
     */
    private boolean checking;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!checking) {
                return;
            }
            hideIfShown(UnionActivityUtils.getInstance().getCurrentActivity());
            // Rescheduling comes after the check, so the chain ends at the first pass that sees
            // checking cleared.
            handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
        }
    };

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public void startCheckKeyboardStatus() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checking) {
                    // The flag guard keeps a repeated start from queuing a second chain, which
                    // would double the rate of checks.
                    checking = true;
                    handler.post(check);
                }
            }
        });
    }

    public void stopCheckKeyboardStatus() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                checking = false;
                // Removing the queued pass ends the loop at once instead of after one more run.
                handler.removeCallbacks(check);
            }
        });
    }

    /**
     * The keyboard counts as shown when it takes more than a quarter of the window height.
     */
    private static void hideIfShown(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        // Root height minus the visible frame's bottom is the covered part: a 2000 px root with
        // visible bottom 1200 leaves 800, above 500, so the keyboard is hidden; a height of 0 (not
        // laid out yet) skips the check.
        if (height > 0 && height - visible.bottom > height / 4) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
            }
        }
    }
}
