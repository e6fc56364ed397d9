/*
 * Checks two things the game reads through UnityInteractHelper after launch. The first is the
 * remote config, compared with the JSON file the test server serves, together with the cookie
 * string built from device facts. The second is the pair of elapsed-second counters derived from
 * the stored first-launch time. Each test starts the game itself after the class-wide server
 * start.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g.is.AConfig;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote config text, the cookie, and the seconds since first launch and agreement. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTimingTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @Test
    public void gameReadsTheRemoteConfigAndTheCookie() throws Exception {
        TestApp.startGame();
        // Polls up to 100 times 20 ms, two seconds in all, because an empty config string means
        // the download has not finished yet.
        for (int i = 0; i < 100 && UnityInteractHelper.getConfig().isEmpty(); i++) {
            TestApp.idle(20);
        }
        JSONObject served = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/app/config.json")),
                StandardCharsets.UTF_8));
        // Parsing both sides and printing them again removes differences in the file's whitespace
        // and layout, so only the content is compared.
        assertEquals(served.toString(), new JSONObject(UnityInteractHelper.getConfig()).toString());
        String cookie = UnityInteractHelper.getCookieInfo();
        assertTrue(AConfig.getDeviceID().length() > 0);
        assertTrue(cookie, cookie.startsWith("device_id=" + AConfig.getDeviceID() + "; package=com.huanlepd.peidui; "));
        assertTrue(cookie, cookie.contains("; version_name=" + UnityInteractHelper.getVersionName() + "; "));
        assertTrue(cookie, cookie.contains("; oaid=" + UnityInteractHelper.getOAID() + "; os=android"));
        assertTrue(UnityInteractHelper.getOAID().length() > 0);
    }

    /** Both count from the first launch (moved 90.5 s back here); agreement is when the game reports it. */
    @Test
    public void secondsSinceFirstLaunchAndUntilAgreement() {
        TestApp.startGame();
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
        // With first launch moved 90,500 ms back and agreement recorded now, whole seconds are
        // truncated: 90.5 s plus the test's few milliseconds reads "90", and the half second keeps
        // the result clear of both the 90 and 91 boundaries.
        prefs.putLong("local_used_time", System.currentTimeMillis() - 90_500);
        UnityInteractHelper.setEnterAgreementTime();
        TestApp.idle(20);
        assertEquals("90", UnityInteractHelper.reportAgreementTime());
        assertEquals("90", UnityInteractHelper.reportAppFirstLaunchTime());
    }
}
