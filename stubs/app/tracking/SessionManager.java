// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) session keeping:
// one session per app id for the life of the process.
package app.tracking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.api.AppLogConfig;

public class SessionManager {
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();

    /**
     * Opens the session of the config's app id unless one is open.
     */
    public static void prepare(AppLogConfig config) {
        sessions.putIfAbsent(config.getAppId(), UUID.randomUUID().toString());
    }

    static String getSessionId(String appId) {
        return appId == null ? null : sessions.get(appId);
    }
}
