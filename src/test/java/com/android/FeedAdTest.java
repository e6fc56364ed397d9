package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import ad.union.loader.UnionAdManagerImpl;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed (image) ad C# preloads, shows over the game and closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    private static final String[] NETWORKS = {"gdt", "tt", "ks", "bd", "noah"};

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
    public void thePreloadedFeedAdIsPlacedOverTheGameAndTakenOff() {
        UnityPlayerActivity game = TestApp.startGame();
        ViewGroup container = game.findViewById(R.id.express_container_img);
        UnionAdManagerImpl.feedAdCache.clear();
        UnionAdManagerImpl.feedBiddingCache.clear();
        UnityInteractHelper.preLoadImgAd(0);
        TestApp.idle(1000);
        // From here on no network fills: only the preloaded ad can show.
        for (String network : NETWORKS) {
            System.setProperty("ads.fill." + network, "false");
        }
        // One call in seven places a new ad; the others show the container as it is.
        for (int call = 0; call < 7 && container.getChildCount() == 0; call++) {
            UnityInteractHelper.showImgAd(0, 0, 0, 100, 300, 200);
            TestApp.idle(200);
        }
        assertEquals(1, container.getChildCount());
        assertTrue(container.isShown());
        UnityInteractHelper.closeImgAd();
        TestApp.idle(100);
        assertEquals(View.GONE, container.getVisibility());
    }
}
