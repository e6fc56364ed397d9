package util;

import android.app.Activity;

public class BiddingUtils {
    /**
     * True for an activity that can still show a dialog: not null, not finishing, not destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
