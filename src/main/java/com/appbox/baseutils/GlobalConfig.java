package com.appbox.baseutils;

import com.android.appconfig.AppConfigManager;

import org.litepal.LitePalApplication;

import app.util2.ChannelUtils;

/**
 * App-wide values: the debug switch (from the settings, read once when the class loads), the app
 * key, the channel, the OAID once it is known and the last location.
 */
public class GlobalConfig {
    public static boolean debug = AppConfigManager.getInstance().isDebug();

    private static GlobalConfig instance;

    private String oaid = "";
    public double latitude;
    public double longitude;

    public static synchronized GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    public String getAppKey() {
        return AppConfigManager.getInstance().getAppKey();
    }

    public String getChannel() {
        return ChannelUtils.getChannel(LitePalApplication.getContext());
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }
}
