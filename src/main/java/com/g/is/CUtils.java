package com.g.is;

import android.content.Context;

/**
 * The application context that AConfig uses.
 */
public class CUtils {
    public static Context getApplicationContext() {
        return AConfig.getContext();
    }
}
