// Stand-in for the Sigmob WindAd SDK's entry point (com.sigmob.windad.WindAds): start always succeeds.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds SHARED = new WindAds();

    public static WindAds sharedAds() {
        return SHARED;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        StandIn.NET.log("start appId=" + options.appId);
        return true;
    }
}
