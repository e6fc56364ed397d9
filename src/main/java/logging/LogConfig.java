package logging;

import com.appbox.baseutils.GlobalConfig;

/**
 * Whether logs are written: in a debug build (the app's debug setting) or while the app's debug
 * log is switched on.
 */
public class LogConfig {

    public static boolean isDebugMode() {
        return GlobalConfig.debug;
    }

    public static boolean isLogEnabled() {
        return app.util2.Logger.enabled;
    }
}
