package com.android.utils;

import android.content.Context;

import com.android.appconfig.AppConfigManager;
import com.appbox.retrofithttp.RetrofitHttpManager;

/**
 * Sets up the HTTP client against the game server (after consent).
 */
public class RetrofitUtils {
    public static void init(Context context) {
        RetrofitHttpManager.init(AppConfigManager.getInstance().getServerUrl());
    }
}
