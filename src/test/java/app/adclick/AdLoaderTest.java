/*
 * Loads the exchange's own ads through AdLoader from the test game server, then drives their views
 * on the Robolectric main looper to check timing. drawVideo and splash poll up to 100 rounds of 20
 * ms until the listener reports an ad or an error. The shared heard list keeps listener events in
 * order, so a test can compare the whole sequence. The draw-video tests set animator durations to
 * zero so only looper time moves the action button, and teardown restores the scale to 1 for later
 * tests.
 */
package app.adclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.TestApp;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ad.DrawVideoAd;
import app.ad.ui.AdViewHolder;
import cn.jzvd.Jzvd;

/**
 * The exchange's own ads from the game server (stubs/server/data/adx/ad): the draw video
 * view shows its action button 3 s into the video and selects it at 5 s; the splash counts its
 * 3 s down on the skip button and then skips, or skips at once when the button is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * Collects render, splash and error events in the order they arrive; JUnit makes a fresh
     * instance, and so a fresh list, for each test.
     */
    private final List<String> heard = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static LiquidAdSlot slot(long id) {
        return new LiquidAdSlot.Builder().setSlotId(id).build();
    }

    private DrawVideoAd drawVideo() {
        List<LiquidDrawVideoAd> ads = new ArrayList<>();
        AdLoader.loadDrawVideoAd(slot(815100), null, new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onLoad(List<LiquidDrawVideoAd> loaded) {
                ads.addAll(loaded);
            }

            @Override
            public void onError(int code, String msg) {
                heard.add("error " + msg);
            }
        });
        // Stops at the first load or error. An error ends the loop early and the size assertion
        // below then fails with nothing loaded.
        for (int i = 0; i < 100 && ads.isEmpty() && heard.isEmpty(); i++) {
            TestApp.idle(20);
        }
        assertEquals(1, ads.size());
        // The cast gives access to holder and startVideo, which the tests drive directly.
        return (DrawVideoAd) ads.get(0);
    }

    @Test
    public void drawVideoShowsItsActionThreeSecondsIntoTheVideo() {
        DrawVideoAd ad = drawVideo();
        ad.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                heard.add("rendered");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
        });
        ad.render();
        // Asserted with no idling, so the render callback must arrive during render() itself.
        assertEquals(List.of("rendered"), heard);
        AdViewHolder holder = ad.holder;
        // The expected title and button text come from the server's stored ad data.
        assertEquals("draw ad 3", holder.detailTitle.getText().toString());
        assertEquals("立即查看 >", holder.detailAction.getText().toString());
        assertTrue(ad.getView() != null && holder.videoPlayer.getVisibility() == View.VISIBLE);
        // animations off (as in the developer settings), so the clock is the button's only timer
        ValueAnimator.setDurationScale(0);
        ad.startVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's VideoView does not prepare media by itself, so the test calls the prepared
        // listener the player registered.
        shadowOf(holder.videoPlayer.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.VISIBLE, holder.detailLayout.getVisibility());
        // At 2.9 s after preparation the button is still hidden; 100 ms more reaches 3 s and shows
        // it.
        later(2900);
        assertEquals(View.GONE, holder.detailAction.getVisibility());
        later(100);
        assertEquals(View.VISIBLE, holder.detailAction.getVisibility());
        assertFalse(holder.detailAction.isSelected());
        // 3 s + 2 s = 5 s, the moment the button becomes selected.
        later(2000);
        assertTrue(holder.detailAction.isSelected());
        assertEquals(View.VISIBLE, holder.cardLayout.getVisibility());
    }

    @Test
    public void aDrawVideoDestroyedWhilePlayingStopsItsVideoAndItsTimers() {
        DrawVideoAd ad = drawVideo();
        ad.render();
        AdViewHolder holder = ad.holder;
        ValueAnimator.setDurationScale(0);
        ad.startVideo();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(holder.videoPlayer.videoView).getOnPreparedListener().onPrepared(null);
        later(1000);
        // Destroyed 1 s into the video, before the button would appear at 3 s.
        ad.destroy();
        assertNull(Jzvd.CURRENT_JZVD);
        // Moving 5 s past destruction goes beyond both the 3 s and 5 s marks, so a hidden button
        // shows the timers were stopped.
        later(5000);
        assertEquals(View.GONE, holder.detailAction.getVisibility());
    }

    @After
    public void animationsOn() {
        ValueAnimator.setDurationScale(1);
    }

    private LiquidSplashAd splash() {
        List<LiquidSplashAd> ads = new ArrayList<>();
        AdLoader.loadSplashAd(slot(663100), null, new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onLoad(LiquidSplashAd ad) {
                ads.add(ad);
            }

            @Override
            public void onError(int code, String msg) {
                heard.add("error " + msg);
            }
        }, 5000);
        for (int i = 0; i < 100 && ads.isEmpty() && heard.isEmpty(); i++) {
            TestApp.idle(20);
        }
        assertEquals(1, ads.size());
        ads.get(0).setInteractionListener(new LiquidSplashAd.InteractionListener() {
            @Override
            public void onAdShow(View view) {
                heard.add("show");
            }

            @Override
            public void onAdClick(View view) {
                heard.add("click");
            }

            @Override
            public void onAdSkip() {
                heard.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                heard.add("timeover");
            }
        });
        return ads.get(0);
    }

    @Test
    public void splashCountsItsWaitDownAndThenSkips() {
        View view = splash().getView();
        TextView skip = view.findViewById(R.id.splash_jump_button);
        // The skip button starts at 3, and getView has already reported the show.
        assertEquals("跳过 3", skip.getText().toString());
        assertEquals(List.of("show"), heard);
        later(1000);
        assertEquals("跳过 2", skip.getText().toString());
        later(1000);
        assertEquals("跳过 1", skip.getText().toString());
        // At 2 s only the show has been heard.
        assertEquals(List.of("show"), heard);
        later(1000);
        // At 3 s the countdown ends with onAdSkip, not onAdTimeOver.
        assertEquals(List.of("show", "skip"), heard);
    }

    @Test
    public void tappingSkipEndsTheSplashAtOnceAndOnlyOnce() {
        View view = splash().getView();
        later(500);
        // performClick returns true only when the button has a click listener.
        assertTrue(view.findViewById(R.id.splash_jump_button).performClick());
        assertEquals(List.of("show", "skip"), heard);
        later(5000);
        // Five more seconds pass the countdown's end without a second skip.
        assertEquals(List.of("show", "skip"), heard);
        assertNotNull(view.findViewById(R.id.splash_image));
    }

    @Test
    public void tappingSkipInTheLastSecondEndsTheSplashOnlyOnce() {
        View view = splash().getView();
        later(2500);
        // A tap at 2.5 s falls in the last second. The next second passes the point where the
        // countdown would have ended, and still only one skip is heard.
        assertTrue(view.findViewById(R.id.splash_jump_button).performClick());
        later(1000);
        assertEquals(List.of("show", "skip"), heard);
    }
}
