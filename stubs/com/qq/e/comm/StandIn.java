// Stand-in helper for the Tencent GDT ad SDK (com.qq.e), not part of the real SDK: the price and
// fill settings of this network, the main-thread handler its callbacks run on, and the placeholder
// view its ads show. No network traffic.
package com.qq.e.comm;

import android.graphics.Color;

import com.qq.e.comm.util.AdError;

import standin.AdNetwork;

public final class StandIn {
    public static final String NAME = "gdt";
    public static final AdNetwork NET = new AdNetwork(NAME, 1500, Color.rgb(0x1E, 0x63, 0xC8));

    private StandIn() {
    }

    /** The error a load gets when the network does not fill. */
    public static AdError noFill() {
        return new AdError(5004, NET.noFillMessage());
    }
}
