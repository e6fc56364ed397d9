/*
 * Keeps the union SDK's settings in one static instance and starts the ad networks. preInit stores
 * the application and registers activity tracking. initialize swaps in the instance made by the
 * Builder, keeping preInit's context if the Builder set none. It then hands the settings to
 * AdTool, starts each network with its app id from the exchange manager, and asks that manager to
 * upload the config, whose result goes to the listener. getContext and getAppId both read from
 * AdTool, so AdTool.init has to run before the networks start.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ks.KsAdManager;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.Map;

import ad.gdt.GdtAdapter;
import ad.gdt.NoahBridge;
import ad.gdt.OppoRewardVideoAds;
import ad.gdt.SdkInitHelper;
import ad.gdt.SigmobAdAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.TtAdAdapter;
import ad.union.loader.UnionAdManagerImpl;
import app.core.CheatDetector;

/**
 * Entry point of the union (mediation) SDK. preInit runs at application start and only learns
 * the activities; initialize runs once the user has agreed: it hands the settings to the in-house
 * exchange, starts every network SDK whose app id the config names, and refreshes the config,
 * whose answer goes to the caller's listener.
 */
public final class AdUnionTool {
    private static final String SDK_VERSION_NAME = "4.4.5";
    /**
     * Starts as an empty instance so that preInit has somewhere to keep the context before
     * initialize replaces it.
     */
    private static AdUnionTool adTool = new AdUnionTool();

    private Context context;
    private boolean debug;
    private String oaid;
    private String channel;
    private String deviceId;
    private String baseUrl;
    private UnionCustomController customController;
    /**
     * When true, the app preloads reward videos itself and the manager's own reloads are skipped.
     */
    private boolean preloadByManual;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static void preInit(Application application) {
        // Only the first context is kept, but a later preInit still registers activity tracking
        // again.
        if (adTool.context == null) {
            adTool.context = application;
        }
        UnionActivityUtils.getInstance().register(application);
    }

    public static void initialize(AdUnionTool config, UnionConfigBackListener listener) {
        // A context set on the Builder wins; preInit's application is carried over only when none
        // was set, because adTool is about to be replaced.
        if (config.context == null) {
            config.context = adTool.context;
        }
        // From here on getAdTool() returns the caller's instance, so isPreloadByManual and
        // getAdManager reflect the caller's settings.
        adTool = config;
        Context context = config.getContext();
        // Activity tracking is registered here as well, so it is set up even if preInit was never
        // called.
        if (context != null && context.getApplicationContext() instanceof Application) {
            UnionActivityUtils.getInstance().register((Application) context.getApplicationContext());
        }
        // This must come before startNetworks, since getAppId and the getContext fallback read
        // AdTool's state.
        AdTool.getAdTool().init(context, config.debug, config.oaid, config.channel, config.deviceId, config.baseUrl, config.customController);
        startNetworks(config);
        // The config upload starts only after every network has been started.
        AdTool.getAdTool().getAdxManager().uploadConfig(listener);
    }

    /**
     * Starts each network SDK with the app id the config gives it; networks without one stay off.
     */
    private static void startNetworks(AdUnionTool tool) {
        Context context = tool.getContext();
        if (context == null) {
            // Without a context no network starts; BLogger.e writes this line even when debug is
            // off.
            BLogger.e("UAD_LOG", "union sdk init without context");
            return;
        }
        GdtAdapter.initSdk(context, tool.getAppId("gdt"));
        TtAdAdapter.init(context, tool.getAppId("tt"), tool.debug, tool.customController);
        KsAdManager.initSdk(context, tool.getAppId("ks"), tool.debug);
        SspAdLoader.initSdk(context, tool.getAppId("ssp"), tool.debug);
        SigmobAdAdapter.initSdk(context, tool.getAppId("smb"));
        OppoRewardVideoAds.initSdk(context, tool.getAppId("op"), tool.debug);
        // NoahBridge needs an Application, so it is skipped when the application context is not
        // one.
        if (context.getApplicationContext() instanceof Application) {
            NoahBridge.init((Application) context.getApplicationContext(), tool.getAppId("noah"));
        }
        boolean appLogOn = AdTool.getAdTool().getAdxManager().isUROIEnable();
        // SdkInitHelper gets the exchange's UROI app id and the negation of its UROI switch, along
        // with the channel.
        SdkInitHelper.init(context, AdTool.getAdTool().getAdxManager().getUROIAppId(), !appLogOn, tool.channel);
        CheatDetector.startVirtualApkCheck(context);
    }

    public Context getContext() {
        // Falls back to AdTool's context, so an instance built without setContext still works
        // after AdTool.init.
        return context != null ? context : AdTool.getAdTool().getContext();
    }

    /**
     * The network's app id from the exchange config ("gdt", "tt", "ks", ...), or "" when none is
     * configured.
     */
    public String getAppId(String network) {
        // Example: with the map {"gdt": "123"}, getAppId("gdt") gives "123" and getAppId("tt")
        // gives "". A null map or an empty value also gives "".
        Map<String, String> appIds = AdTool.getAdTool().getAdxManager().getAppIds();
        String appId = appIds == null ? null : appIds.get(network);
        return TextUtils.isEmpty(appId) ? "" : appId;
    }

    public boolean isPreloadByManual() {
        return preloadByManual;
    }

    public UnionAdManager getAdManager() {
        return UnionAdManagerImpl.getInstance();
    }

    public static class Builder {
        /**
         * Each Builder owns one fresh instance, and build returns that same object, so calling a
         * setter after build changes the instance already returned.
         */
        private final AdUnionTool tool = new AdUnionTool();

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            tool.context = context;
            return this;
        }

        public Builder setOaid(String oaid) {
            tool.oaid = oaid;
            return this;
        }

        public Builder setChannel(String channel) {
            tool.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            tool.deviceId = deviceId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            tool.baseUrl = baseUrl;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController customController) {
            tool.customController = customController;
            return this;
        }

        public AdUnionTool build() {
            return tool;
        }
    }
}
