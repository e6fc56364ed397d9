// Stand-in helper for the HeyTap (OPPO) mobile ad SDK (com.heytap.msp.mobad.api), not part of
// the real SDK: the price and fill settings of this network and the main-thread handler its
// callbacks run on. No network traffic.
package com.heytap.msp.mobad.api;

import android.graphics.Color;

import standin.AdNetwork;

public final class StandIn {
    public static final String NAME = "op";
    public static final AdNetwork NET = new AdNetwork(NAME, 900, Color.GRAY);
    public static final String NO_FILL_MESSAGE = NET.noFillMessage();

    private StandIn() {
    }
}
