// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) table of server
// addresses per region. The stand-in sends nothing, so every region gets the same paths under the
// base set by the system property applog.server ("" when unset, leaving bare paths).
package app.region;

import app.api.UrlConfig;

public class RegionFactory {
    public static UrlConfig create(int region) {
        String base = System.getProperty("applog.server", "");
        return new UrlConfig.UrlConfigBuilder()
                .setEventUrl(base + "/applog/event")
                .setConfigUrl(base + "/applog/config")
                .setStatsUrl(base + "/applog/stats")
                .setBackupHosts(new String[0])
                .build();
    }
}
