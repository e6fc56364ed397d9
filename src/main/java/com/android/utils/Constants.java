package com.android.utils;

import com.android.appconfig.AppConfigManager;

public class Constants {
    private static final String SERVER = AppConfigManager.getInstance().getServerUrl();

    /**
     * The update check: the package name and "&channel=…" follow. The server answers
     * {mode, desc, fileName, url}.
     */
    public static final String UPDATE_DOWNLOAD_URL = SERVER + "/app/update?package=";

    /**
     * The remote config: the package name and "&channel=…" follow. The server answers a JSON
     * object of switches (see ConfigHelper.ConfigEntity).
     */
    public static final String CONFIG_URL = SERVER + "/app/config?package=";

    /**
     * Authority of the manifest's FileProvider, which hands the downloaded APK to the installer.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.huanlepd.peidui.fileprovider";

    /**
     * What started the current WeChat request ("login_weChat" for a login); cleared when
     * WXEntryActivity closes.
     */
    public static String mWXFrom = "";
}
