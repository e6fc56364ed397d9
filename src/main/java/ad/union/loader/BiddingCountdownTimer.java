/*
 * Counts down the given time with one-second ticks that do nothing. When it finishes, it adds one
 * to its BiddingLoader's count through the static accessors, then calls the listener's onFinish if
 * a listener was given.
 */
package ad.union.loader;

import android.os.CountDownTimer;

public final class BiddingCountdownTimer extends CountDownTimer {
    public final BiddingLoader loader;
    public final BiddingLoader.CountdownListener listener;

    public BiddingCountdownTimer(BiddingLoader loader, long millisInFuture, BiddingLoader.CountdownListener cListener) {
        super(millisInFuture, 1000);
        this.loader = loader;
        this.listener = cListener;
    }

    public void onTick(long millisUntilFinished) {
    }

    public void onFinish() {
        int c = BiddingLoader.getCount(loader);
        c += 1;
        BiddingLoader.setCount(loader, c);
        if(listener != null) {
            listener.onFinish();
        }
    }
}
