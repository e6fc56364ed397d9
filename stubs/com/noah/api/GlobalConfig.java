// Stand-in for the Noah ad SDK's global options (com.noah.api.GlobalConfig).
package com.noah.api;

public class GlobalConfig {
    private GlobalConfig() {
    }

    public static class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
