/*
 * Runs the ad SDK start through a fresh game launch, with a sticky broadcast carrying a click id,
 * and then polls the requests recorded by the local game server until both launch events and the
 * click-id report have arrived. Static flags are reset before the launch so the once-per-process
 * start runs again inside the shared test process. The assertions check the stored app id and the
 * tt_sdk_init report. They also check that exactly one of the two launch_app events carries
 * event_version "2" and the other carries a u_t header.
 */
package ad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.TestApp;
import com.android.utils.OAIDUtils;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.AppLog;
import app.convert.ConvertManager;
import server.GameServer;

/**
 * The ad SDK start (AdManager.init → AdUnionTool.initialize) runs SdkInitHelper.init:
 * AppLog starts, the click id of the install is stored and reported, and each of the two
 * reporters sends one launch_app conversion event per process.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitHelperTest {

    @BeforeClass
    public static void server() throws Exception {
        // The returned server is not kept; later steps reach the same server again through
        // TestApp.server().
        TestApp.server();
    }

    /**
     * Parses each recorded request whose path equals path and whose raw body contains text, in the
     * order received() gives them. The match is a plain substring test, so text may hit any key or
     * value, and an empty list means nothing matched yet.
     */
    private static List<JSONObject> bodies(String path, String text) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (GameServer.Request request : TestApp.server().received()) {
            if (request.path.equals(path) && request.body.contains(text)) {
                found.add(new JSONObject(request.body));
            }
        }
        return found;
    }

    /** The SDK start runs once per process, so the test begins it as a new process would. */
    @Test
    public void adSdkStartStartsAnalyticsAndAttribution() throws Exception {
        // The intent is sticky, so a receiver that registers later during the start still gets the
        // click id.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent("com.huanlepd.peidui.CONVERT_CLICK_ID")
                .putExtra("click_id_json", "{\"click_id\":\"clk-2024\"}"));
        // Each of these fields marks or caches a start already done. Clearing all four lets
        // startGame run the SDK start again, as it would in a new process.
        UnityPlayerActivity.isAdInit = false;
        OAIDUtils.InstanceHolder.instance = new OAIDUtils();
        SdkInitHelper.initialized = false;
        ConvertManager.getInstance().convertHelper = null;
        TestApp.startGame();
        // Polls for at most 150 rounds of 20 ms, about 3 s, and stops once two launch_app events
        // and one report with the click id are recorded. On timeout the loop just ends and the
        // assertions below fail.
        for (int i = 0; i < 150 && (bodies("/convert/event", "launch_app").size() < 2
                || bodies("/adx/report", "clk-2024").isEmpty()); i++) {
            TestApp.idle(20);
        }
        assertTrue(SdkInitHelper.initialized);
        assertTrue(AppLog.initialized);
        assertEquals("clk-2024", ConvertManager.getAppId(RuntimeEnvironment.getApplication()));
        JSONObject init = bodies("/adx/report", "clk-2024").get(0);
        assertEquals("tt_sdk_init", init.getString("event"));
        assertEquals("clk-2024", init.getJSONObject("params").getString("tt_clickid"));
        List<JSONObject> launches = bodies("/convert/event", "launch_app");
        assertEquals(2, launches.size());
        // The order of the two launch events is not fixed, so v2 is the index of the one with
        // event_version. For example, if launches[0] lacks it, v2 = 1 and launches[0] must be the
        // one with the u_t header.
        int v2 = launches.get(0).has("event_version") ? 0 : 1;
        assertEquals("2", launches.get(v2).getString("event_version"));
        assertTrue(launches.get(1 - v2).getJSONObject("header").has("u_t"));
    }
}
