// Stand-in for the Noah ad SDK's entry point (com.noah.api.NoahSdk): init always succeeds.
package com.noah.api;

import android.app.Application;

public class NoahSdk {
    public static void init(Application application, NoahSdkConfig config, GlobalConfig globalConfig) {
        StandIn.NET.log("init appKey=" + config.appKey);
    }
}
