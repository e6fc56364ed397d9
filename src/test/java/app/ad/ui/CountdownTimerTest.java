/*
 * Drives anonymous CountdownTimer subclasses on the Robolectric main looper, where idleFor moves
 * the clock forward and runs the callbacks that fall due. Each tick records the whole seconds left
 * and each finish is counted, so the asserts check both the tick sequence and that onFinish ran
 * once or not at all.
 */
package app.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pausable countdown behind the splash skip button and the draw-video CTA timing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownTimerTest {

    private final List<Long> ticks = new ArrayList<>();
    private int finished;

    private CountdownTimer timer(long millis) {
        return new CountdownTimer(millis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division: for example, 2999 ms left records 2.
                ticks.add(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                finished++;
            }
        };
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ticksEverySecondAndFinishes() {
        timer(3000).start();
        // start returns the timer. Ticks at 3000, 2000 and 1000 ms left record 3, 2 and 1, and
        // 3500 ms passes the 3000 ms end.
        advance(3500);
        assertEquals(List.of(3L, 2L, 1L), ticks);
        assertEquals(1, finished);
    }

    @Test
    public void pauseHoldsTheTimeLeftUntilResume() {
        CountdownTimer timer = timer(3000).start();
        advance(1200);
        long left = timer.pause();
        // 3000 − 1200 = 1800 ms left. The ticks at 0 and 1000 ms elapsed have already recorded 3
        // and 2.
        assertEquals(1800, left);
        advance(10_000);
        assertEquals(0, finished);
        assertEquals(List.of(3L, 2L), ticks);
        timer.resume();
        // 1900 ms covers the 1800 ms held by pause.
        advance(1900);
        assertEquals(1, finished);
    }

    @Test
    public void cancelStopsTicks() {
        CountdownTimer timer = timer(5000).start();
        advance(1500);
        timer.cancel();
        advance(10_000);
        // Ticks at 0 and 1000 ms elapsed recorded 5 and 4. After cancel, neither more ticks nor a
        // finish arrive.
        assertEquals(List.of(5L, 4L), ticks);
        assertEquals(0, finished);
    }

    @Test
    public void zeroDurationFinishesAtOnce() {
        timer(0).start();
        // With 0 ms, onFinish runs inside start itself before the looper is advanced, and no tick
        // is recorded.
        assertEquals(1, finished);
        assertEquals(List.of(), ticks);
    }
}
