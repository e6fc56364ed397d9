/*
 * Loads draw-video ads for one slot through AdUnionTool's ad manager, asking for a single ad at a
 * 360 by 640 express size, then renders each ad and collects the views that onRenderSuccess
 * reports. Fill is switched off per network through the ads.fill.<name> system properties. The
 * draw cache is emptied before each test and the properties are cleared after it, because both are
 * JVM-wide and would otherwise carry into the next load.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.android.SplashAdTest;
import com.android.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.union.loader.UnionAdManagerImpl;

/** The draw-video API gives a list of ads whose views render; a failing network hands on to the next. */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdTest {
    private static final long DRAW_SLOT = 801100;

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @Before
    public void noCachedDraw() {
        UnionAdManagerImpl.drawVideoAdCache.clear();
    }

    @After
    public void fillAgain() {
        System.clearProperty("ads.fill.tt");
        System.clearProperty("ads.fill.gdt");
    }

    /** Loads draw ads through the API, renders each and returns them. */
    private static List<UnionDrawVideoAd> loadAndRender(final List<View> rendered) {
        final List<UnionDrawVideoAd> ads = new ArrayList<>();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(DRAW_SLOT).setAdCount(1).setExpressViewSize(360, 640).build();
        AdUnionTool.getAdTool().getAdManager().loadDrawVideoAd(slot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> list) {
                ads.addAll(list);
            }
        });
        TestApp.idle(300);
        for (UnionDrawVideoAd ad : ads) {
            ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onAdClick(View view, int type) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    rendered.add(view);
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                }
            });
            ad.render();
        }
        TestApp.idle(100);
        return ads;
    }

    @Test
    public void drawAdsLoadAndTheirViewsRender() {
        // Started through SplashAdTest so the union SDK knows the game screen as the top activity.
        SplashAdTest.startGame();
        List<View> rendered = new ArrayList<>();
        List<UnionDrawVideoAd> ads = loadAndRender(rendered);
        assertEquals(1, ads.size());
        assertEquals("tt", ads.get(0).getSource());
        assertNotNull(ads.get(0).getDrawView());
        assertEquals(1, rendered.size());
        assertSame(ads.get(0).getDrawView(), rendered.get(0));
    }

    @Test
    public void failedNetworksHandOnFromTtToGdtToKs() {
        SplashAdTest.startGame();
        // Set before the load: with tt and gdt told not to fill, the one ad must come from ks.
        System.setProperty("ads.fill.tt", "false");
        System.setProperty("ads.fill.gdt", "false");
        List<View> rendered = new ArrayList<>();
        List<UnionDrawVideoAd> ads = loadAndRender(rendered);
        assertEquals(1, ads.size());
        assertEquals("ks", ads.get(0).getSource());
        assertEquals(1, rendered.size());
    }
}
