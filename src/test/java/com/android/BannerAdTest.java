package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.banner.preload.BannerPreloader;

/** The banner the game asks for is placed over the game, then removed. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @Before
    public void noCachedBanner() {
        BannerPreloader.waterfallBanners.clear();
        BannerPreloader.biddingBanners.clear();
    }

    @Test
    public void bannerIsPlacedOverTheGameThenRemoved() {
        UnityPlayerActivity game = SplashAdTest.startGame();
        ViewGroup container = game.findViewById(R.id.express_container_banner);
        UnityInteractHelper.preLoadBannerAd(0, 360);
        TestApp.idle(500);
        // C# passes (adType, w, h, x, y, params); the last two are the banner's size.
        UnityInteractHelper.showBannerAd(0, 0, 0, 0, 360, 60);
        TestApp.idle(300);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        // The banner slot's first layer is gdt.
        assertNotNull(TestApp.find(container, "Ad\ngdt"));

        UnityInteractHelper.closeBannerAd();
        TestApp.idle(50);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }
}
