/*
 * Holds a set of endpoint URLs plus backup hosts, built either through UrlConfigBuilder or by
 * forRegion, which delegates to RegionFactory. The constructor is private, so these are the only
 * ways to obtain one. It copies each builder field once, so later reassignments on the builder do
 * not reach a config already built. All fields stay public and writable after construction.
 */
package app.api;

import app.region.RegionFactory;

public class UrlConfig {
    public String eventUrl;
    public String configUrl;
    public String statsUrl;
    /**
     * The array is taken from the builder by reference, so changing its elements through the
     * builder, the config or getBackupHosts changes it for all of them.
     */
    public String[] backupHosts;
    public String webUrl;
    public String imageUrl;
    public String pageUrl;
    public String apiUrl;
    public String fileUrl;
    public String abUrl;
    public String reportUrl;

    private UrlConfig(UrlConfigBuilder builder) {
        this.eventUrl = builder.eventUrl;
        this.configUrl = builder.configUrl;
        this.statsUrl = builder.statsUrl;
        this.backupHosts = builder.backupHosts;
        this.webUrl = builder.webUrl;
        this.imageUrl = builder.imageUrl;
        this.pageUrl = builder.pageUrl;
        this.apiUrl = builder.apiUrl;
        this.fileUrl = builder.fileUrl;
        this.abUrl = builder.abUrl;
        this.reportUrl = builder.reportUrl;
    }

    /**
     * The meaning of the region code lives in RegionFactory.create; this method only forwards it,
     * and AppLogConfig.setRegion calls it.
     */
    public static UrlConfig forRegion(int region) {
        return RegionFactory.create(region);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getBackupHosts() {
        return backupHosts;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getAbUrl() {
        return abUrl;
    }

    public String getStatsUrl() {
        return statsUrl;
    }

    /**
     * Its fields are public, so apiUrl and reportUrl, which have no setter here, are filled by
     * direct assignment before build().
     */
    public static class UrlConfigBuilder {
        public String eventUrl;
        public String configUrl;
        public String statsUrl;
        public String webUrl;
        public String imageUrl;
        public String pageUrl;
        public String apiUrl;
        public String fileUrl;
        public String abUrl;
        public String reportUrl;
        public String[] backupHosts;

        /**
         * Each call creates a new UrlConfig from the current field values, so one builder can
         * produce several configs.
         */
        public UrlConfig build() {
            return new UrlConfig(this);
        }

        public UrlConfigBuilder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        /**
         * Stores the caller's array without copying it.
         */
        public UrlConfigBuilder setBackupHosts(String[] backupHosts) {
            this.backupHosts = backupHosts;
            return this;
        }

        public UrlConfigBuilder setStatsUrl(String statsUrl) {
            this.statsUrl = statsUrl;
            return this;
        }

        public UrlConfigBuilder setEventUrl(String eventUrl) {
            this.eventUrl = eventUrl;
            return this;
        }

        public UrlConfigBuilder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public UrlConfigBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public UrlConfigBuilder setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public UrlConfigBuilder setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
            return this;
        }

        public UrlConfigBuilder setAbUrl(String abUrl) {
            this.abUrl = abUrl;
            return this;
        }
    }
}
