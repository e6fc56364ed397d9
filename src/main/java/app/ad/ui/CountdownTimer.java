package app.ad.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown that ticks once per interval (1000 ms unless given) through a Handler bound to the
 * creating thread's Looper, so it must be created on a thread that has one. Subclasses supply
 * onTick and onFinish.
 */
public abstract class CountdownTimer {
    public long remainingMillis;
    public long stopTimeMillis;
    public boolean cancelled = false;
    public boolean paused = false;

    public final long millisInFuture;
    public final long countDownInterval;

    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            synchronized (CountdownTimer.this) {
                if (paused) {
                    return;
                }
                // Time left is recomputed from the fixed stop time on every message, so late
                // messages do not add up to drift.
                long millisUntilFinished = stopTimeMillis - SystemClock.elapsedRealtime();
                if (millisUntilFinished <= 0) {
                    onFinish();
                } else if (millisUntilFinished < countDownInterval) {
                    // less than one interval left: no tick, just wait it out and then finish
                    sendMessageDelayed(obtainMessage(1), millisUntilFinished);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisUntilFinished);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than countDownInterval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };

    public CountdownTimer(long millis) {
        this.millisInFuture = millis;
        countDownInterval = 1000L;
    }

    public CountdownTimer(long millis, long interval) {
        this.millisInFuture = millis;
        countDownInterval = interval;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        // A zero or negative duration calls onFinish at once, on the caller's thread, and posts no
        // message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        cancelled = false;
        paused = false;
        return this;
    }

    /**
     * Pause the countdown
     *
     * @return the countdown time left
     */
    public synchronized final long pause() {
        // Saves the time left so resume() can set a new stop time. Pending messages are removed;
        // resume() posts a new one.
        remainingMillis = stopTimeMillis - SystemClock.elapsedRealtime();
        paused = true;
        handler.removeMessages(1);
        return remainingMillis;
    }


    /**
     * Resume the countdown, call it after CountdownTimer.pause()
     *
     * @return the countdown time left
     */
    public final long resume() {
        // Example: 7000 ms left at pause and a resume at elapsed time 50000 give a new stop time
        // of 57000.
        stopTimeMillis = remainingMillis + SystemClock.elapsedRealtime();
        paused = false;
        handler.sendMessage(handler.obtainMessage(1));
        return remainingMillis;
    }

    /**
     * Cancel the countdown. Caution: cannot use CountdownTimer.resume() after cancel().
     */
    public final void cancel() {
        // Drops pending messages. The flag also stops a tick that is already running from
        // scheduling the next one.
        handler.removeMessages(1);
        cancelled = true;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
