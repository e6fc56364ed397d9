// Stand-in for the Kuaishou ad SDK's entry point (com.kwad.sdk.api.KsAdSDK): start always succeeds
// through the start callback of the config, on the main thread.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static SdkConfig config;
    static Context context;

    public static void init(Context appContext, SdkConfig sdkConfig) {
        context = appContext;
        config = sdkConfig;
        StandIn.NET.log("init appId=" + sdkConfig.appId);
    }

    public static void start() {
        final KsInitCallback callback = config == null ? null : config.startCallback;
        if (callback != null) {
            StandIn.NET.post(callback::onSuccess);
        }
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
