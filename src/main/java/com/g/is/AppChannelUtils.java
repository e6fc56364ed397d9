package com.g.is;

import android.content.Context;
import android.text.TextUtils;

import com.android.appconfig.AppConfigManager;

/**
 * The distribution channel named in the app settings; "no_sign" when they name none, which makes
 * app.util2.ChannelUtils fall back to the manifest meta-data.
 */
public class AppChannelUtils {
    public static String getChannelName(Context context) {
        String channel = AppConfigManager.getInstance().getChannel();
        return TextUtils.isEmpty(channel) ? "no_sign" : channel;
    }
}
