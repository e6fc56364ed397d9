package com.lannevel.adx.sdk.tracker;

import java.util.HashMap;
import java.util.Map;

import app.adclick.AdLoader;

/**
 * Event reporting of the ad SDKs. Each event goes to the game's server in the background; core
 * events (app launch, page enter and leave, errors of the log service) are marked as such.
 */
public final class ReportHandler {

    private ReportHandler() {
    }

    public static void onEvent(String eventName, Map<String, String> params) {
        AdLoader.report(eventName, copy(params), false);
    }

    public static void onCoreEvent(String eventName, Map<String, String> params) {
        AdLoader.report(eventName, copy(params), true);
    }

    /**
     * The caller may keep changing its map after the call, so a copy is sent.
     */
    private static Map<String, String> copy(Map<String, String> params) {
        return params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }
}
