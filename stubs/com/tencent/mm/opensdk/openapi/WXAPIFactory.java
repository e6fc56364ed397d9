/*
 * Stand-in for the WeChat OpenSDK's WXAPIFactory: makes the IWXAPI of the WeChat stand-in (WXApiStandIn).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context, appId);
    }
}
