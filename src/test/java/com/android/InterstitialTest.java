package com.android;

import static org.junit.Assert.assertEquals;

import ad.union.loader.UnionAdManagerImpl;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the interstitial C# preloads and later shows. The stand-in networks close their
 * interstitial right after showing it and offer nothing to click, so onInsertAdClick cannot come.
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
    public void thePreloadedInterstitialShowsAndCloses() {
        TestApp.startGame();
        UnionAdManagerImpl.interactionAdCache.clear();
        UnionAdManagerImpl.interactionBidCache.clear();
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
        assertEquals(1, TestApp.heard("onInsertAdClose").size());
    }
}
