package app.response;

import android.util.Log;

/**
 * Error log of the response helpers.
 */
public class LogUtil {

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
