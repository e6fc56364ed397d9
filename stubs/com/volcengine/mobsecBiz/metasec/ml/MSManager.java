/*
 * Stand-in for the volcengine mobile-security SDK's per-app manager: report(scene) only logs the scene.
 */
package com.volcengine.mobsecBiz.metasec.ml;

import android.util.Log;

public class MSManager {
    private final String appId;

    MSManager(String appId) {
        this.appId = appId;
    }

    public void report(String scene) {
        Log.i("MSManager", "report " + scene + " for " + appId);
    }
}
