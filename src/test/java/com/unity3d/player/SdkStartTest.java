package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.TestApp;
import com.android.UnityInteractHelper;
import com.android.utils.OAIDUtils;
import com.android.utils.dialog.DialogHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.util2.MmkvStore;
import server.GameServer;

/**
 * What the first agreement starts (OAID, ad SDK, remote config), and the consent gate:
 * events reported before consent are held back and reach the server after it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    private static GameServer server;
    private int seen;

    @BeforeClass
    public static void server() throws Exception {
        server = TestApp.server();
    }

    /**
     * The SDK start runs once a process; this JVM is one process, so start a new one here, after
     * what the application already started for an earlier test's consent has run.
     */
    @Before
    public void freshProcessFirstInstall() {
        TestApp.idle(100);
        ReflectionHelpers.setStaticField(DialogHelper.class, "dialog", null);
        UnityPlayerActivity.isAdInit = false;
        OAIDUtils.InstanceHolder.instance = new OAIDUtils();
        MmkvStore.putBool("is_first_enter", true);
        MmkvStore.putBool("is_agree_enter", false);
        MmkvStore.putString("key_tracker_cache", "");
        TestApp.messages.clear();
        seen = server.received().size();
    }

    private static void launch() {
        Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        TestApp.idle(100);
    }

    private static void agree() {
        assertTrue(TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意"));
        TestApp.idle(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
    }

    /** Waits up to the given time for a request after this test's start that matches. */
    private boolean requested(Predicate<GameServer.Request> match, long millis) {
        for (long waited = 0; waited <= millis; waited += 100) {
            List<GameServer.Request> all = server.received();
            for (GameServer.Request request : all.subList(seen, all.size())) {
                if (match.test(request)) {
                    return true;
                }
            }
            TestApp.idle(100);
        }
        return false;
    }

    @Test
    public void agreeingStartsOaidAdSdkAndRemoteConfig() {
        launch();
        agree();
        assertTrue(requested(r -> r.path.equals("/adx/config"), 3000));
        assertTrue(requested(r -> r.path.equals("/app/config"), 3000));
        assertEquals(1, TestApp.heard("onGetOAID").size());
        assertTrue(UnityPlayerActivity.isAdInit);
    }

    @Test
    public void theUnionSdkAsksTheServerItIsGiven() {
        System.setProperty("app.server", "http://127.0.0.1:1");
        try {
            AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication())
                    .setBaseUrl(server.url()).build(), null);
            assertTrue(requested(r -> r.path.equals("/adx/config"), 3000));
        } finally {
            System.setProperty("app.server", server.url());
        }
    }

    @Test
    public void eventsBeforeConsentWaitAndReachTheServerAfterIt() {
        launch();
        String mark = "m" + System.nanoTime();
        UnityInteractHelper.reportData("{\"eventName\":\"u_level_up\",\"params\":[{\"paramName\":\"mark\",\"paramValue\":\""
                + mark + "\"}]}");
        // Past the upload batch delay: an event let through would be on the server by now.
        assertTrue(!requested(r -> r.body.contains(mark), 3500));
        agree();
        assertTrue(requested(r -> r.path.equals("/report/log") && r.body.contains(mark), 6000));
    }
}
