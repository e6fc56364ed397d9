/*
 * Plays the reward video flow as C# drives it through showRewardVideoAd, with every cache emptied
 * before each test. It checks the messages C# hears: onGetAdInfo, onVideoOpensuccess,
 * onVideoFinish, onVideoClose and onVideoError, each echoing the parames sent. show waits for a
 * chosen outcome, tap presses a button in the newest shown dialog, and nothingFills stops every
 * network and the exchange from filling. fillAgain undoes what nothingFills changed.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.lannevel.adx.sdk.AdTool;

import ad.union.loader.UnionAdManagerImpl;
import cn.jzvd.Jzvd;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The reward video as C# asks for it. A request with nothing cached goes down the slot's
 * waterfall, whose first layer for the reward slot is the exchange's own video (a full-screen
 * dialog with a close button); a close refills the caches from the networks.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private static final String[] NETWORKS = {"gdt", "tt", "ks", "bd", "smb", "noah", "op"};
    private static String server;

    @BeforeClass
    public static void server() throws Exception {
        // The server URL is kept so fillAgain can point app.server and AdTool back at it.
        server = TestApp.server().url();
    }

    /** A game on screen with no video cached (the caches are process-wide and outlive a test). */
    @Before
    public void gameWithEmptyCaches() {
        TestApp.startGame();
        TestApp.idle(500);
        UnionAdManagerImpl.rewardVideoCache.clear();
        UnionAdManagerImpl.rewardBiddingCache.clear();
        UnionAdManagerImpl.rewardBidCache.clear();
        UnionAdManagerImpl.rewardHighestCache.clear();
        UnionAdManagerImpl.fullScreenVideoCache.clear();
        UnionAdManagerImpl.fullScreenBiddingCache.clear();
        UnionAdManagerImpl.fullScreenHighestCache.clear();
        // rewardLoading is reset along with the caches, since it too is process-wide state that
        // earlier tests leave behind.
        UnionAdManagerImpl.getInstance().rewardLoading = false;
        TestApp.messages.clear();
    }

    @After
    public void fillAgain() {
        for (String network : NETWORKS) {
            System.clearProperty("ads.fill." + network);
        }
        System.setProperty("app.server", server);
        ReflectionHelpers.setField(AdTool.getAdTool(), "baseUrl", server);
    }

    /** Asks for a video and waits (up to 5 s) until C# hears how it went. */
    private static void show(String json, String outcome) {
        UnityInteractHelper.showRewardVideoAd(json);
        // Polls in 50 ms steps for up to 5,000 ms. If the outcome never comes, the method returns
        // anyway and the assertions that follow fail.
        for (int waited = 0; waited < 5000 && TestApp.heard(outcome).isEmpty(); waited += 50) {
            TestApp.idle(50);
        }
    }

    /** Clicks the text in the newest shown dialog that has it, as the user taps it. */
    private static void tap(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog, skipping hidden ones, and idles 200 ms after
        // the first click that finds the text.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && TestApp.click(dialogs.get(i).getWindow().getDecorView(), text)) {
                TestApp.idle(200);
                return;
            }
        }
        throw new AssertionError("nothing shown to tap: " + text);
    }

    private static void nothingFills() {
        for (String network : NETWORKS) {
            System.setProperty("ads.fill." + network, "false");
        }
        // Besides stopping every network, points both the app.server property and the AdTool
        // singleton's baseUrl field away from the test server, so the exchange layer cannot fill
        // either.
        System.setProperty("app.server", "http://127.0.0.1:1");
        ReflectionHelpers.setField(AdTool.getAdTool(), "baseUrl", "http://127.0.0.1:1");
    }

    @Test
    public void watchedToTheEndTheVideoRewards() {
        show("{\"is_force\":false,\"parames\":[\"level\",3],\"adType\":0,\"adWatchAgain\":1}", "onVideoOpensuccess");
        assertTrue(TestApp.heard("onGetAdInfo").get(0).contains("\"source\":\"adx\""));
        assertEquals("{\"data\":{\"parames\":[\"level\",3]}}", TestApp.heard("onVideoOpensuccess").get(0));
        // Firing the player's completion listener marks the video as watched, so the close that
        // follows reports onVideoFinish and isReward true.
        shadowOf(Jzvd.CURRENT_JZVD.videoView).getOnCompletionListener().onCompletion(null);
        tap("关闭");
        assertFalse(TestApp.heard("onVideoFinish").isEmpty());
        assertEquals(List.of("{\"data\":{\"parames\":[\"level\",3],\"isReward\":true}}"), TestApp.heard("onVideoClose"));
    }

    @Test
    public void closedBeforeTheEndTheVideoGivesNoReward() {
        show("{\"parames\":[\"level\",4]}", "onVideoOpensuccess");
        tap("关闭");
        // Closed without completion, the video sends no onVideoFinish and reports isReward false.
        assertTrue(TestApp.heard("onVideoFinish").isEmpty());
        assertEquals(List.of("{\"data\":{\"parames\":[\"level\",4],\"isReward\":false}}"), TestApp.heard("onVideoClose"));
    }

    @Test
    public void whenNothingFillsCSharpHearsVideoError() {
        nothingFills();
        show("{\"parames\":[\"level\",5]}", "onVideoError");
        assertEquals(List.of("{\"data\":{\"parames\":[\"level\",5]}}"), TestApp.heard("onVideoError"));
        assertTrue(TestApp.heard("onVideoOpensuccess").isEmpty());
    }

    @Test
    public void adType2107TakesTheFullScreenPath() {
        show("{\"parames\":[\"level\",6],\"adType\":2107}", "onVideoOpensuccess");
        String info = TestApp.heard("onGetAdInfo").get(0);
        // adType 2107 gives ad info without adIndex and from unit tt_662102, and here the video
        // opens and closes once without any tap.
        assertFalse(info, info.contains("adIndex"));
        assertTrue(info, info.contains("\"unitId\":\"tt_662102\""));
        assertEquals(1, TestApp.heard("onVideoOpensuccess").size());
        assertEquals(1, TestApp.heard("onVideoClose").size());
    }

    @Test
    public void aShowRefillsTheCacheThatServesTheNextOne() {
        show("{\"parames\":[\"level\",7]}", "onVideoOpensuccess");
        tap("关闭");
        // The close triggers refill loads. A second of idling lets them finish before
        // nothingFills, so only the refilled cache can serve the next request.
        TestApp.idle(1000);
        nothingFills();
        TestApp.messages.clear();
        show("{\"parames\":[\"level\",8]}", "onVideoOpensuccess");
        assertEquals(List.of("{\"data\":{\"parames\":[\"level\",8]}}"), TestApp.heard("onVideoOpensuccess"));
        // The cached video's dialog is closed with the "不了，谢谢" button, and that close still
        // reports isReward true.
        tap("不了，谢谢");
        assertEquals(List.of("{\"data\":{\"parames\":[\"level\",8],\"isReward\":true}}"), TestApp.heard("onVideoClose"));
    }
}
