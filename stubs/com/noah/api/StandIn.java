// Stand-in helper for the Noah ad SDK (com.noah.api), not part of the real SDK: the price and
// fill settings of this network, the main-thread handler its callbacks run on, and the placeholder
// view its ads show. No network traffic.
package com.noah.api;

import android.graphics.Color;

import standin.AdNetwork;

public final class StandIn {
    public static final String NAME = "noah";
    public static final AdNetwork NET = new AdNetwork(NAME, 1000, Color.rgb(0x7B, 0x3F, 0xB5));

    private StandIn() {
    }

    /** The error a load gets when the network does not fill. */
    public static AdError noFill() {
        return new AdError(1001, NET.noFillMessage());
    }

    /** Logs a bidding result. */
    public static void notification(String what, boolean win, int price, int reason, BiddingInfoList infos) {
        NET.log(what + (win ? " win" : " loss") + " price=" + price + " reason=" + reason + " " + infos);
    }
}
