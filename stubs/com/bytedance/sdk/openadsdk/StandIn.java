// Stand-in helper for the ByteDance CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk), not part of
// the real SDK: the price and fill settings of this network, the main-thread handler its callbacks
// run on, and the placeholder view its ads show. No network traffic.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class StandIn {
    public static final String NAME = "tt";
    private static Handler mainHandler;

    private StandIn() {
    }

    /** The ad's price in cents, as getMediaExtraInfo() gives it: system property ads.price.tt (default 1400). */
    public static int price() {
        return Integer.getInteger("ads.price." + NAME, 1400);
    }

    /** False when the system property ads.fill.tt is "false": every load then fails. */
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
        view.setBackgroundColor(Color.rgb(0xD8, 0x3B, 0x2F));
        view.setMinHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    public static final int NO_FILL_CODE = 20001;
    public static final String NO_FILL_MESSAGE = "no ad (stand-in, ads.fill." + NAME + "=false)";

    /** getMediaExtraInfo() of an ad: its price in cents under "price". */
    public static Map<String, Object> mediaExtraInfo(int price) {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        return info;
    }

    public static void log(String message) {
        Log.i("StandIn-" + NAME, message);
    }
}
