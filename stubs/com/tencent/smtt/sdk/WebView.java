/*
 * Stand-in for Tencent X5's WebView, only for its static crash note: there is no X5 core to describe.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView {
    public static String getCrashExtraMessage(Context context) {
        return "x5 stand-in: no x5 core, system WebView";
    }
}
