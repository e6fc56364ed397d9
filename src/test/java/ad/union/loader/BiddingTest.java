/*
 * Runs the game with ad networks whose fill and price are steered by the system properties
 * ads.fill.<network> and ads.price.<network>, and checks which network wins splash and reward
 * slots. The caches in UnionAdManagerImpl are static, so setup empties them, and teardown clears
 * the properties and the cached config so one test's state does not leak into the next. Outcomes
 * are read in three ways: the ad the splash shows, the /adx/report requests recorded by the game
 * server, and log lines the networks write under per-network tags. Rules based on time are driven
 * through Robolectric's system clock and main looper.
 */
package ad.union.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.SplashAdTest;
import com.android.TestApp;
import com.android.UnityInteractHelper;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.utils.DailyCounter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import app.ads.AdxManager;
import server.GameServer;

/**
 * Bidding and cache rules: the higher price wins, expired ads are not served, bidders hear
 * win and loss with the reported prices, and the daily cap stops the feed-dialog preload.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /**
     * Request passed to showRewardVideoAd by the reward tests; every show reuses the same string.
     */
    private static final String SHOW_REWARD = "{\"is_force\":false,\"parames\":[],\"adType\":0,\"adWatchAgain\":1}";

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @Before
    public void emptyCaches() {
        UnionAdManagerImpl.splashAdCache.clear();
        UnionAdManagerImpl.splashBiddingCache.clear();
        UnionAdManagerImpl.rewardVideoCache.clear();
        UnionAdManagerImpl.rewardBiddingCache.clear();
        UnionAdManagerImpl.rewardBidCache.clear();
        UnionAdManagerImpl.feedAdCache.clear();
        // Reset together with the caches, so each test starts with no reward load marked as
        // running.
        UnionAdManagerImpl.getInstance().rewardLoading = false;
    }

    @After
    public void restore() {
        for (String network : new String[]{"tt", "gdt", "ks"}) {
            // Clearing an unset property does nothing, so all three networks are cleared whichever
            // ones the test set.
            System.clearProperty("ads.fill." + network);
            System.clearProperty("ads.price." + network);
        }
        AdxManager.getInstance().adConfig = null;
    }

    /** The params of the report of event whose bidding_source is source, waiting up to 3 s for it. */
    private static JSONObject report(int from, String event, String source) throws Exception {
        // Waits at most 30 rounds of 100 ms. Only requests from index from onward are scanned, so
        // reports from earlier tests or earlier steps are skipped. On timeout it returns null, and
        // the callers' getString or assertNotNull then fails.
        for (int i = 0; i < 30; i++) {
            List<GameServer.Request> received = TestApp.server().received();
            for (GameServer.Request request : received.subList(from, received.size())) {
                // Requests to other paths give null and are skipped.
                JSONObject body = request.path.equals("/adx/report") ? new JSONObject(request.body) : null;
                if (body != null && event.equals(body.getString("event"))
                        && source.equals(body.getJSONObject("params").optString("bidding_source"))) {
                    return body.getJSONObject("params");
                }
            }
            TestApp.idle(100);
        }
        return null;
    }

    private static String standIn(String network, String text) {
        // Returns the first message under the tag built from the network name that contains text,
        // or null if there is none.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandIn-" + network)) {
            if (item.msg.contains(text)) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void theHigherBidBeatsTheWaterfallLayers() {
        // Splash slot 663100: waterfall layers priced from 60 (tt) down, bids at the networks' prices.
        SplashAdTest.startGame();
        // At default prices, tt's 60 layer is the best offer.
        UnityInteractHelper.loadSplashAd(0);
        assertEquals("tt", SplashAdTest.shownAd(SplashAdTest.openSplash().get()));

        emptyCaches();
        // A ks bid of 9000 outprices every waterfall layer, so ks is shown instead.
        System.setProperty("ads.price.ks", "9000");
        UnityInteractHelper.loadSplashAd(0);
        assertEquals("ks", SplashAdTest.shownAd(SplashAdTest.openSplash().get()));
    }

    @Test
    public void expiredAdsAreNotServed() {
        SplashAdTest.startGame();
        // The hot splash's first layer (tt) fails, so gdt's ad is cached; a load then shows it.
        System.setProperty("ads.fill.tt", "false");
        UnityInteractHelper.preloadSplashWf();
        TestApp.idle(300);
        // The property is cleared right after the preload, so only the preload sees tt fail and
        // the later load can fill from tt.
        System.clearProperty("ads.fill.tt");
        UnityInteractHelper.loadNewSplashAd(1, 0);
        assertEquals("gdt", SplashAdTest.shownAd(SplashAdTest.openSplash().get()));

        // Cached again, but older than gdt's 30 minutes: a fresh tt ad is shown instead.
        System.setProperty("ads.fill.tt", "false");
        UnityInteractHelper.preloadSplashWf();
        TestApp.idle(300);
        System.clearProperty("ads.fill.tt");
        // Moving the clock 31 minutes puts the cached gdt ad past its 30 minutes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        UnityInteractHelper.loadNewSplashAd(1, 0);
        assertEquals("tt", SplashAdTest.shownAd(SplashAdTest.openSplash().get()));
    }

    @Test
    public void biddersHearWinAndLossWithTheReportedPrices() throws Exception {
        // gdt bids 9000, which the reports read as 90.
        System.setProperty("ads.price.gdt", "9000");
        SplashAdTest.startGame();
        // Marks where this test's requests begin, so report() skips older ones.
        int from = TestApp.server().received().size();
        AdUnionTool.getAdTool().getAdManager().preLoadWfVideoAd(0, Collections.singletonList(662100L), false);
        TestApp.idle(500);
        // The bidding round ends within a minute: the losers hear gdt's 90 raised by fxs 0.2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TestApp.idle(300);
        String loss = standIn("tt", " loss ");
        assertNotNull(loss);
        assertTrue(loss, loss.contains("price=10800.0") && loss.contains("winner=ylh"));
        assertEquals("108.0", report(from, "third_bidding_loss", "tt").getString("report_cpm"));

        // The game's reward video is gdt's bid, and gdt hears that it won at its own price.
        TestApp.messages.clear();
        UnityInteractHelper.showRewardVideoAd(SHOW_REWARD);
        TestApp.idle(300);
        assertEquals("gdt", new JSONObject(TestApp.heard("onGetAdInfo").get(0)).getString("source"));
        String win = standIn("gdt", " win ");
        assertNotNull(win);
        // The win notice carries gdt's own bid of 9000, not the raised price.
        assertTrue(win, win.contains("expectCostPrice=9000"));
        assertNotNull(report(from, "third_bidding_win", "gdt"));
    }

    @Test
    public void aDrawVideoBidIsLoadedAsAFullScreenVideo() throws Exception {
        SplashAdTest.startGame();
        TestApp.idle(500);
        // Reads the shipped config from the source tree by a path relative to the working
        // directory.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/ad_config.json")), StandardCharsets.UTF_8));
        JSONObject wf = config.getJSONObject("data").getJSONObject("as").getJSONArray("wf").getJSONObject(0);
        // Puts a single gdt bidder with unit gdt_b_662100 and vat "drw" on the first waterfall.
        // The test expects its ad to land in fullScreenBiddingCache.
        wf.put("bso", new JSONArray().put(new JSONObject().put("id", "gdt").put("si", "gdt_b_662100")
                .put("vt", 1800000).put("vat", "drw")));
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putString("liquid_ad_config", config.toString());
        AdxManager.getInstance().adConfig = null;
        // Emptied so that the assertion reads only this preload's result.
        UnionAdManagerImpl.fullScreenBiddingCache.clear();

        AdUnionTool.getAdTool().getAdManager().preLoadWfVideoAd(0, Collections.singletonList(662100L), false);
        TestApp.idle(500);
        assertEquals("gdt", UnionAdManagerImpl.fullScreenBiddingCache.get(662100L).get(0).source());
    }

    @Test
    public void theDailyCapStopsTheFeedDialogPreload() throws Exception {
        SplashAdTest.startGame();
        TestApp.idle(500);
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/ad_config.json")), StandardCharsets.UTF_8));
        // sid_fd names the feed slot 804000, and show_count sets the daily cap to 1.
        config.getJSONObject("data").getJSONObject("as").put("sid_fd", 804000).put("show_count", 1);
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putString("liquid_ad_config", config.toString());
        AdxManager.getInstance().adConfig = null;

        // No feed dialog shown today: a video request preloads the dialog's feed slot.
        UnityInteractHelper.showRewardVideoAd(SHOW_REWARD);
        TestApp.idle(500);
        assertTrue(UnionAdManagerImpl.feedAdCache.get(804000L).size() > 0);

        // One shown today reaches the cap of 1: the next video request preloads nothing.
        DailyCounter.getInstance().addCount();
        UnionAdManagerImpl.feedAdCache.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        UnityInteractHelper.showRewardVideoAd(SHOW_REWARD);
        TestApp.idle(500);
        // The result is null rather than an empty list: no entry at all is created for slot
        // 804000.
        assertNull(UnionAdManagerImpl.feedAdCache.get(804000L));
    }
}
