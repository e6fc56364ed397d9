/*
 * Checks AdxManager on a started game. Setting user info and the agreement time leads to a POST to
 * /adx/config whose body carries both. getAdUnitId reads a stored config when one exists and the
 * shipped asset otherwise. An own draw-video ad for slot 801100 loads and renders its view.
 * Teardown nulls the cached adConfig so the next read parses the stored preference again.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.SplashAdTest;
import com.android.TestApp;
import com.android.UnityInteractHelper;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** The exchange's config, its refresh from the server with the game's user, and its own ads. */
@RunWith(RobolectricTestRunner.class)
public class AdxManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @After
    public void rereadConfig() {
        AdxManager.getInstance().adConfig = null;
    }

    @Test
    public void theRefreshCarriesTheUserAndTheAgreementTime() throws Exception {
        SplashAdTest.startGame();
        // Requests before this index belong to start-up or earlier tests and are skipped.
        int from = TestApp.server().received().size();
        UnityInteractHelper.setUserInfo("{\"user_id\":\"u42\"}");
        UnityInteractHelper.setEnterAgreementTime();
        TestApp.idle(300);
        // The last /adx/config request in the list wins. If none arrived, sent stays null and the
        // getString below fails.
        JSONObject sent = null;
        List<GameServer.Request> received = TestApp.server().received();
        for (GameServer.Request request : received.subList(from, received.size())) {
            if (request.path.equals("/adx/config")) {
                sent = new JSONObject(request.body);
            }
        }
        // user is sent as a JSON string inside the body, so it is parsed a second time.
        assertEquals("u42", new JSONObject(sent.getString("user")).getString("user_id"));
        assertTrue(sent.getLong("agreement_time") > 0);
    }

    @Test
    public void aStoredConfigWinsAndTheShippedOneIsTheFallback() {
        SplashAdTest.startGame();
        TestApp.idle(300);
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("liquid_ad_config", "{}");
        AdxManager.getInstance().adConfig = null;
        // "{}" has no wf, so the unit comes from the shipped asset, which gives gdt_828100.
        assertEquals("gdt_828100", AdxManager.getInstance().getAdUnitId(828100, "gdt"));

        // A stored config with one layer for slot 828100: gdt with unit stored_unit, cpm 60 and
        // pos 1.
        prefs.putString("liquid_ad_config", "{\"code\":0,\"data\":{\"as\":{\"wf\":[{\"sid\":828100,"
                + "\"so\":[{\"id\":\"gdt\",\"si\":\"stored_unit\",\"cpm\":\"60\",\"pos\":1}]}]}}}");
        // Nulling adConfig makes the next lookup read the new string instead of the config parsed
        // from "{}".
        AdxManager.getInstance().adConfig = null;
        assertEquals("stored_unit", AdxManager.getInstance().getAdUnitId(828100, "gdt"));
    }

    @Test
    public void ownDrawAdsRender() {
        SplashAdTest.startGame();
        // The anonymous listeners below fill these lists, which the assertions read afterwards.
        final List<LiquidDrawVideoAd> ads = new ArrayList<>();
        final List<View> rendered = new ArrayList<>();
        AdxManager.getInstance().loadDrawVideoAd(new LiquidAdSlot.Builder().setSlotId(801100).build(),
                new LiquidDrawVideoAd.DrawVideoAdListener() {
                    @Override
                    public void onLoad(List<LiquidDrawVideoAd> list) {
                        ads.addAll(list);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
        // Gives the load 500 ms of idling before the list is checked.
        TestApp.idle(500);
        assertTrue(ads.size() > 0);
        ads.get(0).setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                rendered.add(view);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
            }
        });
        ads.get(0).render();
        TestApp.idle(100);
        // Exactly one render is reported, and its view is the same one getView returns.
        assertEquals(1, rendered.size());
        assertEquals(ads.get(0).getView(), rendered.get(0));
    }
}
