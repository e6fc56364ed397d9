// Stand-in for the HeyTap mobile ad SDK's entry point (com.heytap.msp.mobad.api.MobAdManager): init
// always succeeds, on the main thread.
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, final IInitListener listener) {
        StandIn.NET.log("init appId=" + appId);
        StandIn.NET.post(listener::onSuccess);
    }

    public void exit(Activity activity) {
        StandIn.NET.log("exit");
    }
}
