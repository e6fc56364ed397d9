// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) registry of
// started instances, by app id.
package app.tracking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.api.AppLogInstance;

public class InstanceFactory {
    private static final Map<String, AppLogInstance> instances = new ConcurrentHashMap<>();

    /**
     * The instance started with this app id, null when none was.
     */
    public static AppLogInstance findInstance(String appId) {
        return appId == null ? null : instances.get(appId);
    }

    static void register(String appId, AppLogInstance instance) {
        if (appId != null) {
            instances.put(appId, instance);
        }
    }
}
