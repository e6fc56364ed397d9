package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.union.loader.UnionAdManagerImpl;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The interstitial C# preloads and later shows. With the first layer (tt) not filling, the
 * preload takes gdt's, whose stand-in shows its ad in a dialog that the user taps and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private static final String[] NETWORKS = {"gdt", "tt", "ks", "bd", "smb"};

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @After
    public void fillAgain() {
        for (String network : NETWORKS) {
            System.clearProperty("ads.fill." + network);
        }
    }

    @Test
    public void thePreloadedInterstitialShowsIsClickedAndCloses() {
        UnityPlayerActivity game = TestApp.startGame();
        UnionAdManagerImpl.interactionAdCache.clear();
        UnionAdManagerImpl.interactionBidCache.clear();
        System.setProperty("ads.fill.tt", "false");
        UnityInteractHelper.preloadWfUnionInteractionAd();
        TestApp.idle(1000);
        // From here on no network fills: only the preloaded ad can show.
        for (String network : NETWORKS) {
            System.setProperty("ads.fill." + network, "false");
        }
        TestApp.messages.clear();
        UnityInteractHelper.showInsertAd();
        TestApp.idle(200);
        assertEquals(1, TestApp.heard("onInsertAdShow").size());
        assertTrue(TestApp.click(TestApp.top(game), "Ad\ngdt"));
        assertEquals(1, TestApp.heard("onInsertAdClick").size());
        assertEquals(0, TestApp.heard("onInsertAdClose").size());
        assertTrue(TestApp.click(TestApp.top(game), "关闭"));
        TestApp.idle(100);
        assertEquals(1, TestApp.heard("onInsertAdClose").size());
    }
}
