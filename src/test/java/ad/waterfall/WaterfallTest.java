/*
 * Forces network failures with ads.fill.<network> set to false and checks which network's ad
 * reaches the screen, for the hot splash and for the banner. Setup empties the static splash
 * caches and the banner preloader's lists. Teardown clears the fill properties for tt and gdt, so
 * each test starts with those networks filling and nothing cached.
 */
package ad.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.android.SplashAdTest;
import com.android.TestApp;
import com.android.UnityInteractHelper;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.banner.preload.BannerPreloader;
import ad.union.loader.UnionAdManagerImpl;

/**
 * Waterfall rules: the layers of a slot are tried in their configured order, and a failed
 * network hands the request to its backup.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @Before
    public void emptyCaches() {
        UnionAdManagerImpl.splashAdCache.clear();
        UnionAdManagerImpl.splashBiddingCache.clear();
        BannerPreloader.waterfallBanners.clear();
        BannerPreloader.biddingBanners.clear();
    }

    @After
    public void fillAgain() {
        System.clearProperty("ads.fill.tt");
        System.clearProperty("ads.fill.gdt");
    }

    @Test
    public void splashPreloadWalksTheLayersInOrder() {
        // Hot splash layers: tt, gdt, ks, ssp, smb, noah.
        System.setProperty("ads.fill.tt", "false");
        System.setProperty("ads.fill.gdt", "false");
        SplashAdTest.startGame();
        // The preload walks down the layers. tt and gdt fail, so ks is the first to fill, and its
        // cached ad is what loadNewSplashAd then shows.
        UnityInteractHelper.preloadSplashWf();
        TestApp.idle(300);
        UnityInteractHelper.loadNewSplashAd(1, 0);
        assertEquals("ks", SplashAdTest.shownAd(SplashAdTest.openSplash().get()));
    }

    @Test
    public void failedSplashRequestTriesItsBackup() {
        System.setProperty("ads.fill.tt", "false");
        SplashAdTest.startGame();
        // There is no preload here. The direct load fails on tt and falls back to gdt.
        UnityInteractHelper.loadNewSplashAd(1, 0);
        assertEquals("gdt", SplashAdTest.shownAd(SplashAdTest.openSplash().get()));
    }

    @Test
    public void failedBannerRequestTriesItsBackup() {
        // Banner layers: gdt, tt.
        System.setProperty("ads.fill.gdt", "false");
        UnityPlayerActivity game = SplashAdTest.startGame();
        // The banner goes into express_container_banner, which is searched below.
        UnityInteractHelper.showBannerAd(0, 0, 0, 0, 360, 60);
        TestApp.idle(300);
        ViewGroup container = game.findViewById(R.id.express_container_banner);
        // gdt fails, so the banner shown must be tt's, whose text reads Ad and then tt.
        assertNotNull(TestApp.find(container, "Ad\ntt"));
    }
}
