// Stand-in helper for the Baidu mobads SDK (com.baidu.mobads.sdk.api), not part of the real SDK: the price and
// fill settings of this network, the main-thread handler its callbacks run on, and the placeholder
// view its ads show. No network traffic.
package com.baidu.mobads.sdk.api;

import android.graphics.Color;

import java.util.HashMap;
import java.util.LinkedHashMap;

import standin.AdNetwork;

public final class StandIn {
    public static final String NAME = "bd";
    public static final AdNetwork NET = new AdNetwork(NAME, 1200, Color.rgb(0x2D, 0x32, 0xE0));

    private StandIn() {
    }

    public static final int NO_FILL_CODE = 3040;
    public static final String NO_FILL_MESSAGE = NET.noFillMessage();

    /** Logs a bidding result and answers the listener that it was taken, on the main thread. */
    public static void bidding(String what, final boolean success, LinkedHashMap<String, Object> info,
                               final BiddingListener listener) {
        NET.log(what + (success ? " bidding success " : " bidding fail ") + info);
        if (listener != null) {
            NET.post(() -> listener.onBiddingResult(true, success ? "win" : "loss", new HashMap<>()));
        }
    }
}
