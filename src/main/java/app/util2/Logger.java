/*
 * Writes debug and error lines to logcat only while enabled is true, adding a current-millisecond
 * timestamp to each message.
 */
package app.util2;

import android.util.Log;

import com.appbox.baseutils.GlobalConfig;

/**
 * 全局日志工具类
 */
public class Logger {

    /**
     * Read from GlobalConfig.debug once at class load; assign it directly to switch logging at
     * runtime.
     */
    public static boolean enabled = GlobalConfig.debug;

    public static void logDebug(String str) {
        if (enabled) {
            Log.d("Debug", str + "  time: " + System.currentTimeMillis());
        }
    }

    public static void logDebugTagged(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg + "  time: " + System.currentTimeMillis());
        }
    }

    /**
     * The same as logDebugTagged.
     */
    public static void log(String tag, String msg) {
        logDebugTagged(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg + "  time: " + System.currentTimeMillis());
        }
    }
}
