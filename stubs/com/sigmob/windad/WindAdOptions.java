// Stand-in for the Sigmob WindAd SDK's start options (com.sigmob.windad.WindAdOptions).
package com.sigmob.windad;

public class WindAdOptions {
    final String appId;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
    }
}
