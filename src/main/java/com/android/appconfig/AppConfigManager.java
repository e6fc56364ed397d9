package com.android.appconfig;

import android.content.Context;
import android.text.TextUtils;

import com.BaseApplication;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's settings: ad slot ids, SDK ids and keys, the agreement pages and the game server's
 * base address. They ship in the asset app_config.properties and are read at first use, through
 * BaseApplication.getAppContext(), so static fields of other classes can use them at class load.
 * The system property app.server, when set, replaces the server base, so a run can point the app
 * at a server on this machine.
 */
public class AppConfigManager {
    public static final String ASSET_NAME = "app_config.properties";
    public static final String SERVER_PROPERTY = "app.server";

    private static AppConfigManager instance;

    private final Properties settings = new Properties();

    /**
     * Until a context can be had, each call answers with empty settings and the file is read
     * again on the next call.
     */
    public static synchronized AppConfigManager getInstance() {
        if (instance != null) {
            return instance;
        }
        AppConfigManager manager = new AppConfigManager();
        Context context = BaseApplication.getAppContext();
        if (context != null && manager.load(context)) {
            instance = manager;
        }
        return manager;
    }

    private boolean load(Context context) {
        try (InputStream in = context.getAssets().open(ASSET_NAME)) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String get(String key) {
        return settings.getProperty(key, "").trim();
    }

    private int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The server base as set: the system property app.server, else base_url. It may be a bare
     * host ("game.example") or carry a scheme and port ("http://127.0.0.1:8090").
     */
    public String getBaseUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            return server.trim();
        }
        return get("base_url");
    }

    /**
     * The server base as a URL without a trailing slash; a bare host gets https. "" when none is
     * set.
     */
    public String getServerUrl() {
        String base = getBaseUrl();
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        if (!base.contains("://")) {
            base = "https://" + base;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    public boolean isDebug() {
        return "true".equalsIgnoreCase(get("debug"));
    }

    public String getAppName() {
        return get("app_name");
    }

    public String getAppKey() {
        return get("app_key");
    }

    public String getChannel() {
        return get("channel");
    }

    public String getAesKey() {
        return get("aes_key");
    }

    public String getAesIv() {
        return get("aes_iv");
    }

    public int getBannerSlotId() {
        return getInt("banner_slot_id");
    }

    public int getAnswerSlotId() {
        return getInt("answer_slot_id");
    }

    public int getForceAnswerSlotId() {
        return getInt("force_answer_slot_id");
    }

    public int getImgSlotId() {
        return getInt("img_slot_id");
    }

    public int getRewardSlotId() {
        return getInt("reward_slot_id");
    }

    public int getSplashSlotId() {
        return getInt("splash_slot_id");
    }

    public int getFullScreenSlotId() {
        return getInt("full_screen_slot_id");
    }

    public int getInsertSlotId() {
        return getInt("insert_slot_id");
    }

    public int getHotSplashSlotId() {
        return getInt("hot_splash_slot_id");
    }

    public String getWXID() {
        return get("wx_id");
    }

    public String getUrlPrivacy() {
        return get("url_privacy");
    }

    public String getUrlDeal() {
        return get("url_deal");
    }

    public String getBuglyAppID() {
        return get("bugly_app_id");
    }

    public String getMQAppKey() {
        return get("mq_app_key");
    }

    public String getMQGroupId() {
        return get("mq_group_id");
    }

    public String getSMKEY() {
        return get("sm_key");
    }

    public String getHuoShanSafeSDK() {
        return get("huoshan_safe_sdk");
    }

    public String getHuoShanSDKLicenseStr() {
        return get("huoshan_sdk_license");
    }

    public String getSlsProject() {
        return get("sls_project");
    }

    public String getSlsLogStoreName() {
        return get("sls_logstore");
    }
}
