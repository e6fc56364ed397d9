// Stand-in helper for the HeyTap (OPPO) mobile ad SDK (com.heytap.msp.mobad.api), not part of
// the real SDK: the price and fill settings of this network and the main-thread handler its
// callbacks run on. No network traffic.
package com.heytap.msp.mobad.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StandIn {
    public static final String NAME = "op";
    public static final String NO_FILL_MESSAGE = "no ad (stand-in, ads.fill." + NAME + "=false)";
    private static Handler mainHandler;

    private StandIn() {
    }

    /** The ad's eCPM in cents, as getECPM() returns it: system property ads.price.op (default 900). */
    public static int price() {
        return Integer.getInteger("ads.price." + NAME, 900);
    }

    /** False when the system property ads.fill.op is "false": every load then fails. */
    public static boolean fills() {
        return !"false".equals(System.getProperty("ads.fill." + NAME));
    }

    /** Runs the callback later on the main thread; callbacks posted in turn run in that order. */
    public static synchronized void post(Runnable callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(callback);
    }

    /** Answers a load on the main thread: fill when the network fills, else noFill. */
    public static void answer(Runnable fill, Runnable noFill) {
        post(fills() ? fill : noFill);
    }

    public static void log(String message) {
        Log.i("StandIn-" + NAME, message);
    }
}
