package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.unity3d.player.R;
import com.unity3d.player.SplashActivity;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ad.union.loader.UnionAdManagerImpl;

/** The game opens the splash screen, an ad of the mediation layer shows, and C# hears its end. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private static final String[] NETWORKS = {"tt", "gdt", "ks", "bd", "smb", "noah", "op"};

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @Before
    public void noCachedSplash() {
        UnionAdManagerImpl.splashAdCache.clear();
        UnionAdManagerImpl.splashBiddingCache.clear();
    }

    /**
     * Starts the game. The union SDK learns the top activity from the lifecycle callbacks it
     * registered on the first test's application only, so the game screen is handed to it here.
     */
    public static UnityPlayerActivity startGame() {
        UnityPlayerActivity game = TestApp.startGame();
        UnionActivityUtils.getInstance().onActivityResumed(game);
        return game;
    }

    /** Creates the splash screen the last call started, as the system would. */
    public static ActivityController<SplashActivity> openSplash() {
        TestApp.idle(50);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        TestApp.idle(300);
        return splash;
    }

    /** The network whose placeholder ad the screen shows, or null. */
    public static String shownAd(Activity activity) {
        for (String network : NETWORKS) {
            if (TestApp.find(activity.getWindow().getDecorView(), "Ad\n" + network) != null) {
                return network;
            }
        }
        return null;
    }

    @Test
    public void splashShowsAnAdAndCSharpHearsItsEnd() {
        startGame();
        TestApp.messages.clear();
        UnityInteractHelper.loadSplashAd(100);
        ActivityController<SplashActivity> splash = openSplash();
        assertEquals(100, splash.get().getIntent().getIntExtra("bottom", 0));
        assertNotNull(shownAd(splash.get()));
        assertTrue(TestApp.heard("onSplashAdFinish").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.get().isFinishing());
        int heard = TestApp.heard("onSplashAdFinish").size();
        assertTrue(heard > 0);
        // The end is told once: the screen's destruction after it adds nothing.
        splash.pause().stop().destroy();
        TestApp.idle(50);
        assertEquals(heard, TestApp.heard("onSplashAdFinish").size());
    }

    @Test
    public void closeSplashAdEndsTheHotSplash() {
        startGame();
        TestApp.messages.clear();
        UnityInteractHelper.loadNewSplashAd(1, 0);
        ActivityController<SplashActivity> splash = openSplash();
        assertEquals(1, splash.get().getIntent().getIntExtra("isHotStart", 0));

        UnityInteractHelper.closeSplashAd();
        TestApp.idle(50);
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        TestApp.idle(50);
        assertTrue(TestApp.heard("onSplashAdFinish").size() > 0);
    }

    @Test
    public void finishCustomSplashUncoversTheGame() {
        CustomSplash.Instance().isFinish = false;
        UnityPlayerActivity game = startGame();
        View cover = game.findViewById(R.id.img_splash);
        assertEquals(View.VISIBLE, cover.getVisibility());
        UnityInteractHelper.FinishCustomSplash();
        TestApp.idle(50);
        assertEquals(View.INVISIBLE, cover.getVisibility());
    }
}
