// Stand-in helper for the Tencent GDT ad SDK (com.qq.e), not part of the real SDK: the price and
// fill settings of this network, the main-thread handler its callbacks run on, and the placeholder
// view its ads show. No network traffic.
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public final class StandIn {
    public static final String NAME = "gdt";
    private static Handler mainHandler;

    private StandIn() {
    }

    /** The ad's eCPM in cents, as getECPM() returns it: system property ads.price.gdt (default 1500). */
    public static int price() {
        return Integer.getInteger("ads.price." + NAME, 1500);
    }

    /** False when the system property ads.fill.gdt is "false": every load then fails. */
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
        view.setBackgroundColor(Color.rgb(0x1E, 0x63, 0xC8));
        view.setMinHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /** The error a load gets when the network does not fill. */
    public static AdError noFill() {
        return new AdError(5004, "no ad (stand-in, ads.fill." + NAME + "=false)");
    }

    public static void log(String message) {
        Log.i("StandIn-" + NAME, message);
    }
}
