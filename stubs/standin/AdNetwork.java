// Shared by the ad network SDK stand-ins (not part of any SDK): one network's price and fill settings,
// the main-thread handler its callbacks run on, and the placeholder view its ads show. No network traffic.
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public final class AdNetwork {
    public final String name;
    private final int defaultPrice;
    private final int color;
    private Handler mainHandler;

    public AdNetwork(String name, int defaultPrice, int color) {
        this.name = name;
        this.defaultPrice = defaultPrice;
        this.color = color;
    }

    /** The ad's price in cents: system property ads.price.NAME, else the network's default. */
    public int price() {
        return Integer.getInteger("ads.price." + name, defaultPrice);
    }

    /** False when the system property ads.fill.NAME is "false": every load then fails. */
    public boolean fills() {
        return !"false".equals(System.getProperty("ads.fill." + name));
    }

    /** Runs the callback later on the main thread; callbacks posted in turn run in that order. */
    public void post(Runnable callback) {
        postDelayed(callback, 0);
    }

    public synchronized void postDelayed(Runnable callback, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(callback, delayMillis);
    }

    /** Answers a load on the main thread: fill when the network fills, else noFill. */
    public void answer(Runnable fill, Runnable noFill) {
        post(fills() ? fill : noFill);
    }

    /** A solid block in the network's colour with the word "Ad" and the network's name. */
    public TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad\n" + name);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setMinHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    public String noFillMessage() {
        return "no ad (stand-in, ads.fill." + name + "=false)";
    }

    public void log(String message) {
        Log.i("StandIn-" + name, message);
    }
}
