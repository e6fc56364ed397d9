// Stand-in for the ByteDance CSJ ad SDK's entry point (com.bytedance.sdk.openadsdk.TTAdSdk): start
// always succeeds, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        StandIn.NET.log("init appId=" + config.getAppId());
    }

    public static void start(final Callback callback) {
        StandIn.NET.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
