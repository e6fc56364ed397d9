/*
 * Drives UnityInteractHelper's device-facing calls on a Robolectric device of 400 by 800 dp at
 * xxhdpi. It covers the anti-cheat flags before and after consent, screen and version facts,
 * identifiers and the client-info JSON, the channel lookup, and the encrypt and decrypt pair. The
 * proxy properties, the static isAdInit flag, ChannelUtils.channelName and AppConfigManager's
 * private settings are put back after use, so later tests in the same process see the launch
 * values.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.appconfig.AppConfigManager;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.ImeiEncoder;
import app.util2.ChannelUtils;

/** Anti-cheat checks, device facts and IDs (the encoded IMEI), and encryption pass-through. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xxhdpi")
public class DeviceCallsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    /**
     * System properties are JVM-wide; if they stayed set, the proxy would make isWifiProxy true in
     * every later test.
     */
    @After
    public void clear() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** USB debugging on and a Wi-Fi proxy set, as a cheating device has them. */
    private static void debugAndProxy() {
        // the app reads it through Settings.Secure, which Android forwards to Settings.Global
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        System.setProperty("http.proxyHost", "10.0.0.2");
        System.setProperty("http.proxyPort", "8888");
    }

    @Test
    public void cheatChecksAnswerFromTheDevice() {
        TestApp.startGame();
        // Both flags read false before debugAndProxy runs, so the true answers after it come from
        // the values this test wrote.
        assertFalse(UnityInteractHelper.isUserUsbDebug());
        assertFalse(UnityInteractHelper.isWifiProxy());
        debugAndProxy();
        assertTrue(UnityInteractHelper.isUserUsbDebug());
        assertTrue(UnityInteractHelper.isWifiProxy());
        // Once both are set, the status list holds codes 7 and 8 and lacks 0, which is the lone
        // value returned before consent.
        assertTrue(UnityInteractHelper.getCheatStatus().containsAll(Arrays.asList(7, 8)));
        assertFalse(UnityInteractHelper.getCheatStatus().contains(0));
        assertEquals(1, UnityInteractHelper.isNetworkAvailable());
    }

    /** Before consent the ad SDK has not started: every check answers false or 0 whatever the device. */
    @Test
    public void cheatChecksAnswerNothingBeforeConsent() {
        // isAdInit is static and shared by every test in the process, so it is saved here and
        // restored in finally even when an assertion fails.
        boolean adInit = UnityPlayerActivity.isAdInit;
        UnityPlayerActivity.isAdInit = false;
        try {
            debugAndProxy();
            assertEquals(Collections.singletonList(0), UnityInteractHelper.getCheatStatus());
            assertFalse(UnityInteractHelper.isUserUsbDebug() || UnityInteractHelper.isWifiProxy()
                    || UnityInteractHelper.isEmulator() || UnityInteractHelper.isRoot() || UnityInteractHelper.isVPN()
                    || UnityInteractHelper.isHook() || UnityInteractHelper.isXposedExistAndDisableIt()
                    || UnityInteractHelper.isRunningInVirtualApk());
            assertEquals(0, UnityInteractHelper.getServiceCounts());
        } finally {
            UnityPlayerActivity.isAdInit = adInit;
        }
    }

    @Test
    public void deviceFactsAndIds() throws Exception {
        // ANDROID_ID is set before the game starts, so any read of it, at launch or later, gets
        // this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a7e31d04b68");
        UnityPlayerActivity game = TestApp.startGame();
        TestApp.idle(500);
        PackageInfo info = game.getPackageManager().getPackageInfo(game.getPackageName(), 0);
        assertEquals(info.versionName, UnityInteractHelper.getVersionName());
        assertEquals(info.versionCode, UnityInteractHelper.getVersionCode());
        assertEquals("official", UnityInteractHelper.getChannelName());
        // xxhdpi is a density factor of 3: 400 by 800 dp gives 1200 by 2400 px, and 300 px
        // converts back to 100 dp.
        assertEquals(1200, UnityInteractHelper.getScreenWidth());
        assertEquals(2400, UnityInteractHelper.getScreenHeight());
        assertEquals(100, UnityInteractHelper.pxToDp(300));
        assertFalse(UnityInteractHelper.hasNotchInScreen());
        assertTrue(UnityInteractHelper.hasSafeArea());

        JSONObject client = new JSONObject(UnityInteractHelper.getClientInfo());
        assertEquals("official", client.getString("channel_name"));
        assertEquals(info.versionName, client.getString("version_name"));
        assertEquals(game.getPackageName(), client.getString("box_pkg_name"));
        assertEquals(UnityInteractHelper.getOAID(), client.optString("oaid"));
        assertEquals("5f2c9a7e31d04b68", client.getString("android_id"));

        // The token arrives as an onGetHSToken message. The loop polls up to 30 times 100 ms, then
        // compares the newest message with what getHSToken returns.
        for (int i = 0; i < 30 && TestApp.heard("onGetHSToken").isEmpty(); i++) {
            TestApp.idle(100);
        }
        assertEquals(lastHeard("onGetHSToken"), UnityInteractHelper.getHSToken());
        // Clearing first makes the first getSMId message the answer to this request; that answer
        // must be neither empty nor one of the two placeholder values.
        TestApp.messages.clear();
        UnityInteractHelper.requestSMId();
        TestApp.idle(200);
        String smId = TestApp.heard("getSMId").get(0);
        assertFalse(smId.isEmpty() || smId.equals("not_init") || smId.equals("is_null"));
    }

    @Test
    public void imeiIsEncodedWhenTheDeviceHasOne() {
        TestApp.startGame();
        // With no device id the result is an empty string. After the shadow sets an id, the next
        // call returns its encoded form, so the value is not fixed at launch.
        assertEquals("", ImeiEncoder.getEncodedImei());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        assertEquals("ODYxMjM0NTY3ODkwMTIz", ImeiEncoder.getEncodedImei());
    }

    /**
     * Returns the newest message heard for the method, or null when none came.
     */
    private static String lastHeard(String method) {
        java.util.List<String> heard = TestApp.heard(method);
        return heard.isEmpty() ? null : heard.get(heard.size() - 1);
    }

    /** With no channel in the settings, the channel comes from the manifest's BUGLY_APP_CHANNEL. */
    @Test
    public void channelFallsBackToTheManifest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // settings is a private Properties field of the AppConfigManager singleton, reached by
        // reflection. Removing "channel" makes the lookup fall through to other sources, and
        // finally puts both the entry and the cached name back.
        Field field = AppConfigManager.class.getDeclaredField("settings");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(AppConfigManager.getInstance());
        Object channel = settings.remove("channel");
        String cached = ChannelUtils.channelName;
        try {
            // With the cached name "no_sign" and no manifest entry, the answer is "no_sign". Once
            // the metadata is set, the next call returns the manifest value, so that cached name
            // does not stop the lookup.
            ChannelUtils.channelName = "no_sign";
            assertEquals("no_sign", UnityInteractHelper.getChannelName());
            Bundle meta = new Bundle();
            meta.putString("BUGLY_APP_CHANNEL", "huawei");
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
            assertEquals("huawei", UnityInteractHelper.getChannelName());
        } finally {
            settings.put("channel", channel);
            ChannelUtils.channelName = cached;
        }
    }

    @Test
    public void encryptThenDecryptGivesTheInputBack() throws Exception {
        TestApp.startGame();
        // Mixes non-ASCII characters, a colon and JSON quotes to show that the round trip keeps
        // every character. Both decrypt calls reverse getAesEncrypData.
        String text = "用户 42: {\"coins\":100}";
        String sealed = UnityInteractHelper.getAesEncrypData(text);
        assertNotEquals(text, sealed);
        assertEquals(text, UnityInteractHelper.getAesDncrypData(sealed));
        assertEquals(text, UnityInteractHelper.getDecryptData(sealed));
        // getNgister returns cipher text of a JSON object with imei, mac and phone fields, which
        // getDecryptData turns back into the three inputs.
        JSONObject ngister = new JSONObject(UnityInteractHelper.getDecryptData(UnityInteractHelper.getNgister("861234", "02:00:00:00:00:00", "13800000000")));
        assertEquals("861234", ngister.getString("imei"));
        assertEquals("02:00:00:00:00:00", ngister.getString("mac"));
        assertEquals("13800000000", ngister.getString("phone"));
    }

    /** Text that is not this app's cipher text decrypts to "" rather than failing or passing through. */
    @Test
    public void decryptingForeignTextGivesEmpty() {
        TestApp.startGame();
        assertEquals("", UnityInteractHelper.getAesDncrypData("bm90IG91ciBjaXBoZXI="));
        assertEquals("", UnityInteractHelper.getDecryptData("plain text"));
    }
}
