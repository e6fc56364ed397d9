// Stand-in helper for the Kuaishou ad SDK (com.kwad.sdk.api), not part of the real SDK: the price and
// fill settings of this network, the main-thread handler its callbacks run on, and the placeholder
// view its ads show. No network traffic.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.view.View;

import standin.AdNetwork;

public final class StandIn {
    public static final String NAME = "ks";
    public static final AdNetwork NET = new AdNetwork(NAME, 1300, Color.rgb(0xF2, 0x8C, 0x00));

    private StandIn() {
    }

    public static final int NO_FILL_CODE = 40003;
    public static final String NO_FILL_MESSAGE = NET.noFillMessage();

    /** Runs the callback on the main thread once the view is first attached to a window (shown). */
    public static void onFirstAttach(View view, final Runnable callback) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                NET.post(callback);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
