package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * Lets the app hand device identifiers to the ad SDKs instead of them reading the device, and
 * hears when a network SDK has started. A null answer means the SDK may not use that identifier.
 */
public abstract class UnionCustomController {

    public String getDevAndroidId() {
        return null;
    }

    public String getDevMacAddress() {
        return null;
    }

    public String getDevSmid() {
        return null;
    }

    /**
     * Called when the SDK of the given network ("tt", "gdt", ...) has finished starting.
     */
    public void onInitEnd(String sdk) {
        BLogger.d("UAD_LOG", sdk + " init end");
    }
}
