package com.lannevel.adx.sdk;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AdxManager;
import app.util2.AppContextHolder;

/**
 * Entry point of the in-house ad exchange SDK. One instance per process holds the settings handed
 * over by the union SDK's initialize (context, debug flag, device ids, server base, custom
 * controller) and gives out the config facade.
 */
public final class AdTool {
    private static final AdTool INSTANCE = new AdTool();

    private Context context;
    private boolean debug;
    private String oaid = "";
    private String channel = "";
    private String deviceId = "";
    private String baseUrl = "";
    private UnionCustomController customController;

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    /**
     * Called once the app has consent to start the ad SDKs. The application context is kept, so
     * any context may be passed.
     */
    public void init(Context context, boolean debug, String oaid, String channel, String deviceId,
                     String baseUrl, UnionCustomController customController) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.debug = debug;
        this.oaid = oaid == null ? "" : oaid;
        this.channel = channel == null ? "" : channel;
        this.deviceId = deviceId == null ? "" : deviceId;
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        this.customController = customController;
        AdxManager.getInstance().setDevMode(debug);
    }

    /**
     * Before init, the application context the app registered at start is used.
     */
    public Context getContext() {
        if (context != null) {
            return context;
        }
        return AppContextHolder.getContext();
    }

    public AdxManager getAdxManager() {
        return AdxManager.getInstance();
    }

    public boolean isDebug() {
        return debug;
    }

    public String getOaid() {
        return oaid;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The device id handed over at init, or the Android id when none was given.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            return com.lannevel.adx.sdk.base.GlobalConfig.getAndroidId();
        }
        return deviceId;
    }

    /**
     * The server base handed over at init, as given; "" when none was.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public UnionCustomController getCustomController() {
        return customController;
    }
}
