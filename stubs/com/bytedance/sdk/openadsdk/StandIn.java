// Stand-in helper for the ByteDance CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk), not part of
// the real SDK: the price and fill settings of this network, the main-thread handler its callbacks
// run on, and the placeholder view its ads show. No network traffic.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetwork;

public final class StandIn {
    public static final String NAME = "tt";
    public static final AdNetwork NET = new AdNetwork(NAME, 1400, Color.rgb(0xD8, 0x3B, 0x2F));

    private StandIn() {
    }

    public static final int NO_FILL_CODE = 20001;
    public static final String NO_FILL_MESSAGE = NET.noFillMessage();

    /** getMediaExtraInfo() of an ad: its price in cents under "price". */
    public static Map<String, Object> mediaExtraInfo(int price) {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        return info;
    }
}
