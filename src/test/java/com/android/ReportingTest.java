/*
 * Checks that events reach the test server's report endpoints. reportData records land in batched
 * /report/log requests with their params flattened, and reportCoreData goes to /adx/report. Events
 * sent before consent wait in key_tracker_cache until initOtherSDK replays them, and page, touch,
 * sensor and device events follow from the game's own lifecycle and input. The server keeps every
 * request of the process, so each test first counts the records already there, then waits through
 * next for a newer one.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.app.Instrumentation;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.utils.OAIDUtils;
import com.android.utils.SensorBdEventUtil;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import app.util2.MmkvStore;
import server.GameServer;

/**
 * What the game and the app report reaches the report engines (the game server's
 * /report/log and /adx/report), cached before consent and replayed after; exceptions reach the
 * crash service.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    /** The records of that event in the log batches the server received, oldest first. */
    private static List<JSONObject> logged(String event) throws Exception {
        // Scans every request received in this process, so counts include earlier tests. Each
        // /report/log body holds a logs array of objects with event and params.
        List<JSONObject> found = new ArrayList<>();
        for (GameServer.Request request : TestApp.server().received()) {
            if (request.path.equals("/report/log")) {
                JSONArray logs = new JSONObject(request.body).getJSONArray("logs");
                for (int i = 0; i < logs.length(); i++) {
                    if (logs.getJSONObject(i).getString("event").equals(event)) {
                        found.add(logs.getJSONObject(i).getJSONObject("params"));
                    }
                }
            }
        }
        return found;
    }

    /** Waits (the engine sends in batches 3 s apart) until more than count records of event came. */
    private static JSONObject next(String event, int count) throws Exception {
        // Polls up to 120 times 50 ms, six seconds, which covers two 3 s batches. Once the count
        // passes the baseline, it returns the newest record.
        for (int i = 0; i < 120 && logged(event).size() <= count; i++) {
            TestApp.idle(50);
        }
        List<JSONObject> found = logged(event);
        assertTrue(event + " not reported", found.size() > count);
        return found.get(found.size() - 1);
    }

    @Test
    public void gameEventsReachTheReportEngines() throws Exception {
        TestApp.startGame();
        int before = logged("level_up").size();
        // The list of paramName and paramValue pairs arrives as a flat object of strings: the
        // number 7 is logged as "7", and a device_id is added.
        UnityInteractHelper.reportData("{\"eventName\":\"level_up\",\"params\":[{\"paramName\":\"level\",\"paramValue\":7}]}");
        UnityInteractHelper.reportCoreData("{\"eventName\":\"pay_done\",\"params\":[{\"paramName\":\"sum\",\"paramValue\":\"6\"}]}");
        JSONObject params = next("level_up", before);
        assertEquals("7", params.getString("level"));
        assertTrue(params.getString("device_id").length() > 0);
        JSONObject core = null;
        // Core events go out as their own /adx/report request with core set to true; the loop
        // keeps the last matching body.
        for (GameServer.Request request : TestApp.server().received()) {
            if (request.path.equals("/adx/report") && request.body.contains("\"pay_done\"")) {
                core = new JSONObject(request.body);
            }
        }
        assertTrue(core.getBoolean("core"));
        assertEquals("6", core.getJSONObject("params").getString("sum"));
    }

    /**
     * Before consent (is_first_enter) the game's events wait in the cache; initOtherSDK gives
     * consent and starts the SDKs, which replay them. The SDK start runs once per process, so the
     * test begins it as a new process would.
     */
    @Test
    public void eventsBeforeConsentAreCachedAndReplayedAfter() throws Exception {
        TestApp.startGame();
        // Sets the state a fresh process has before consent: no ad SDK started, a new OAIDUtils
        // instance, the first-enter flag set and an empty cache.
        UnityPlayerActivity.isAdInit = false;
        OAIDUtils.InstanceHolder.instance = new OAIDUtils();
        MmkvStore.putBool("is_first_enter", true);
        MmkvStore.putString("key_tracker_cache", "");
        int before = logged("tutorial_done").size();
        UnityInteractHelper.reportData("{\"eventName\":\"tutorial_done\",\"params\":[{\"paramName\":\"step\",\"paramValue\":\"3\"}]}");
        for (int i = 0; i < 50 && MmkvStore.getString("key_tracker_cache", "").isEmpty(); i++) {
            TestApp.idle(20);
        }
        assertTrue(MmkvStore.getString("key_tracker_cache", "").contains("tutorial_done"));
        UnityInteractHelper.initOtherSDK();
        assertEquals("3", next("tutorial_done", before).getString("step"));
        // Exactly one more record shows the cached event was replayed once, and the cache is
        // emptied afterwards. The default "x" tells an empty stored value apart from a missing
        // key.
        assertEquals(before + 1, logged("tutorial_done").size());
        assertEquals("", MmkvStore.getString("key_tracker_cache", "x"));
    }

    @Test
    public void exceptionsAndLogsOfTheGameReachTheCrashServiceAndLog() {
        TestApp.startGame();
        UnityInteractHelper.postException(4, "NullReferenceException", "hero is null", "at Hero.Update()");
        // The crash report appears under the CrashReport tag with category, name and message in
        // one line, and the stack text included.
        String crash = ShadowLog.getLogsForTag("CrashReport").get(ShadowLog.getLogsForTag("CrashReport").size() - 1).msg;
        assertTrue(crash, crash.contains("category=4, name=NullReferenceException, message=hero is null"));
        assertTrue(crash, crash.contains("at Hero.Update()"));
        // Level "2" is logged at Log.ERROR under unity_log and also shown as a toast.
        UnityInteractHelper.unityLog("2", "scene failed to load", "1");
        ShadowLog.LogItem log = ShadowLog.getLogsForTag("unity_log").get(ShadowLog.getLogsForTag("unity_log").size() - 1);
        assertEquals("scene failed to load", log.msg);
        assertEquals(android.util.Log.ERROR, log.type);
        assertEquals("scene failed to load", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesTouchesSensorAndDeviceAreReportedWhenConfigTurnsThemOn() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added and the baselines counted before the game starts, so the app
        // finds the sensor when it registers and every new record comes from this launch.
        shadowOf(sensors).addSensor(accelerometer);
        int entered = logged("b_entry_page").size();
        int left = logged("b_leave_page").size();
        int touched = logged("u_on_touch").size();
        int sensed = logged("u_sensor_event").size();
        int device = logged("b_device_info_report").size();
        UnityPlayerActivity game = TestApp.startGame();
        // Waits up to 100 times 20 ms for SensorBdEventUtil's listener to be registered; sensor
        // events sent earlier would reach no listener.
        for (int i = 0; i < 100 && !shadowOf(sensors).hasListener(SensorBdEventUtil.instance().sensorListener); i++) {
            TestApp.idle(20);
        }
        long now = SystemClock.uptimeMillis();
        // A down at (100, 200), a move at (120, 210) and an up at (130, 220) are reported as adx
        // 100 from the down, amx [120] listing the move x values, and auy 220 from the up.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 120, 210, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 130, 220, 0));
        for (int i = 0; i < 10; i++) {
            // Ten readings with x from 0 to 9 and timestamps 66,000,000 ns apart give an x list of
            // "0.0" to "9.0" and a rate of "66", which is the gap in milliseconds.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {i, 0, 9.8f}).setTimestamp(i * 66_000_000L).build());
        }
        // Runs the main looper 16 s ahead so the timed reports and batch sends fire. Pausing the
        // activity then produces b_leave_page with a non-negative duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        new Instrumentation().callActivityOnPause(game);
        assertEquals("UnityPlayerActivity", next("b_entry_page", entered).getString("act_page"));
        assertTrue(Long.parseLong(next("b_leave_page", left).getString("duration")) >= 0);
        JSONObject touch = next("u_on_touch", touched);
        assertEquals("100", touch.getString("adx"));
        assertEquals("[120]", touch.getString("amx"));
        assertEquals("220", touch.getString("auy"));
        JSONObject sensor = next("u_sensor_event", sensed);
        assertEquals("[\"0.0\",\"1.0\",\"2.0\",\"3.0\",\"4.0\",\"5.0\",\"6.0\",\"7.0\",\"8.0\",\"9.0\"]", sensor.getString("x"));
        assertEquals("66", sensor.getString("rate"));
        assertTrue(next("b_device_info_report", device).length() > 0);
    }
}
