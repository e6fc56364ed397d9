// Stand-in helper for the Sigmob WindAd SDK (com.sigmob.windad), not part of the real SDK: the price and
// fill settings of this network, the main-thread handler its callbacks run on, and the placeholder
// view its ads show. No network traffic.
package com.sigmob.windad;

import android.graphics.Color;

import standin.AdNetwork;

public final class StandIn {
    public static final String NAME = "smb";
    public static final AdNetwork NET = new AdNetwork(NAME, 1100, Color.rgb(0x1B, 0x9E, 0x77));

    private StandIn() {
    }

    /** The error a load gets when the network does not fill. */
    public static WindAdError noFill() {
        return new WindAdError(200000, NET.noFillMessage());
    }
}
