// Stand-in helper for the Baidu mobads SDK (com.baidu.mobads.sdk.api), not part of the real SDK: the price and
// fill settings of this network, the main-thread handler its callbacks run on, and the placeholder
// view its ads show. No network traffic.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class StandIn {
    public static final String NAME = "bd";
    private static Handler mainHandler;

    private StandIn() {
    }

    /** The ad's eCPM in cents, as getECPMLevel() gives it (as text): system property ads.price.bd (default 1200). */
    public static int price() {
        return Integer.getInteger("ads.price." + NAME, 1200);
    }

    /** False when the system property ads.fill.bd is "false": every load then fails. */
    public static boolean fills() {
        return !"false".equals(System.getProperty("ads.fill." + NAME));
    }

    /** Runs the callback later on the main thread; callbacks posted in turn run in that order. */
    public static void post(Runnable callback) {
        postDelayed(callback, 0);
    }

    public static synchronized void postDelayed(Runnable callback, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(callback, delayMillis);
    }

    /** Answers a load on the main thread: fill when the network fills, else noFill. */
    public static void answer(Runnable fill, Runnable noFill) {
        post(fills() ? fill : noFill);
    }

    /** A solid block with the word "Ad" and the network's name. */
    public static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad\n" + NAME);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x2D, 0x32, 0xE0));
        view.setMinHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    public static final int NO_FILL_CODE = 3040;
    public static final String NO_FILL_MESSAGE = "no ad (stand-in, ads.fill." + NAME + "=false)";

    /** Logs a bidding result and answers the listener that it was taken, on the main thread. */
    public static void bidding(String what, final boolean success, LinkedHashMap<String, Object> info,
                               final BiddingListener listener) {
        log(what + (success ? " bidding success " : " bidding fail ") + info);
        if (listener != null) {
            post(() -> listener.onBiddingResult(true, success ? "win" : "loss", new HashMap<>()));
        }
    }

    public static void log(String message) {
        Log.i("StandIn-" + NAME, message);
    }
}
