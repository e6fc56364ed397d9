// Stand-in helper for the Kuaishou ad SDK (com.kwad.sdk.api), not part of the real SDK: the price and
// fill settings of this network, the main-thread handler its callbacks run on, and the placeholder
// view its ads show. No network traffic.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class StandIn {
    public static final String NAME = "ks";
    private static Handler mainHandler;

    private StandIn() {
    }

    /** The ad's eCPM in cents, as getECPM() returns it: system property ads.price.ks (default 1300). */
    public static int price() {
        return Integer.getInteger("ads.price." + NAME, 1300);
    }

    /** False when the system property ads.fill.ks is "false": every load then fails. */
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
        view.setBackgroundColor(Color.rgb(0xF2, 0x8C, 0x00));
        view.setMinHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    public static final int NO_FILL_CODE = 40003;
    public static final String NO_FILL_MESSAGE = "no ad (stand-in, ads.fill." + NAME + "=false)";

    /** Runs the callback on the main thread once the view is first attached to a window (shown). */
    public static void onFirstAttach(View view, final Runnable callback) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(callback);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static void log(String message) {
        Log.i("StandIn-" + NAME, message);
    }
}
