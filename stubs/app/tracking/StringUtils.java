// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) string helpers.
package app.tracking;

import android.util.Log;

public class StringUtils {

    /**
     * Logs msg as a warning when cond holds; returns cond.
     */
    public static boolean warnIf(boolean cond, String msg) {
        if (cond) {
            Log.w("AppLog", msg);
        }
        return cond;
    }

    /**
     * The app id as a file name part: characters other than letters, digits, '_' and '-' become
     * '_'; "" for none.
     */
    public static String toDbPrefix(String appId) {
        return appId == null ? "" : appId.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
