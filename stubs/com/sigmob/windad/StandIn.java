// Stand-in helper for the Sigmob WindAd SDK (com.sigmob.windad), not part of the real SDK: the price and
// fill settings of this network, the main-thread handler its callbacks run on, and the placeholder
// view its ads show. No network traffic.
package com.sigmob.windad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public final class StandIn {
    public static final String NAME = "smb";
    private static Handler mainHandler;

    private StandIn() {
    }

    /** The ad's eCPM in cents, as getEcpm() gives it (as text): system property ads.price.smb (default 1100). */
    public static int price() {
        return Integer.getInteger("ads.price." + NAME, 1100);
    }

    /** False when the system property ads.fill.smb is "false": every load then fails. */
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
        view.setBackgroundColor(Color.rgb(0x1B, 0x9E, 0x77));
        view.setMinHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /** The error a load gets when the network does not fill. */
    public static WindAdError noFill() {
        return new WindAdError(200000, "no ad (stand-in, ads.fill." + NAME + "=false)");
    }

    public static void log(String message) {
        Log.i("StandIn-" + NAME, message);
    }
}
