/*
 * Checks drop counting in AdDropManager against the ad config stored under liquid_ad_config. Setup
 * starts the game, clears the manager's static maps and its saved flag, and stores "{}" so each
 * test begins with no drop rules. dropSwitchOn then stores one rule: unit u1 is replaced after 2
 * drops, its successors being u2 and then u3. After every write of the preference the tests null
 * AdxManager's adConfig so the config is read again from the new string.
 */
package ad.union.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.SplashAdTest;
import com.android.TestApp;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdxManager;

/** Unit-id drops: after dpCnt drops of the id in use a unit moves on through its list, and the counts persist. */
@RunWith(RobolectricTestRunner.class)
public class AdDropManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @Before
    public void start() {
        // The clearing runs after start-up and a 300 ms idle, so whatever the start loaded into
        // the maps is gone when a test begins.
        SplashAdTest.startGame();
        TestApp.idle(300);
        AdDropManager.dropCountMap.clear();
        AdDropManager.replacedUnitIds.clear();
        AdDropManager.replaceIndexMap.clear();
        AdDropManager.dropCountsSaved = false;
        // Setup and teardown share this method, so the "{}" config is in place both before each
        // test and for test classes that run later.
        shippedConfig();
    }

    /** "{}" stands for no stored config: the exchange reads the shipped one, as later tests expect. */
    @After
    public void shippedConfig() {
        prefs().putString("liquid_ad_config", "{}");
        AdxManager.getInstance().adConfig = null;
    }

    private static SharedPreferencesHelper prefs() {
        return SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void dropSwitchOn() {
        // drop_switch is on, and the single rule under dri says u1 is replaced after 2 drops by
        // u2, then by u3.
        prefs().putString("liquid_ad_config", "{\"code\":0,\"data\":{\"as\":{\"drop_switch\":true,"
                + "\"dri\":[{\"si\":\"u1\",\"dpCnt\":2,\"sil\":[\"u2\",\"u3\"]}]}}}");
        AdxManager.getInstance().adConfig = null;
    }

    /**
     * Two drops of the id in use reach dpCnt 2. The replacement is always asked for the configured
     * id u1, whichever id is currently in use.
     */
    private static String dropTwiceAndReplace(String inUse) {
        AdDropManager.countDrop(inUse);
        AdDropManager.countDrop(inUse);
        return AdDropManager.replaceUnitId("u1");
    }

    @Test
    public void aUnitMovesOnAfterItsDropsAndComesBackToItself() {
        // With the "{}" config there is no drop rule, so two drops still leave u1 in place.
        assertEquals("u1", dropTwiceAndReplace("u1"));

        dropSwitchOn();
        // No drops have been counted under the new config yet, so u1 stays.
        assertEquals("u1", AdDropManager.replaceUnitId("u1"));
        assertEquals("u2", dropTwiceAndReplace("u1"));
        // Worked chain: u1 goes to u2, u2 to u3, and after u3 the unit comes back to u1 itself.
        assertEquals("u3", dropTwiceAndReplace("u2"));
        assertEquals("u1", dropTwiceAndReplace("u3"));
        // u9 has no rule, so its drops change nothing.
        AdDropManager.countDrop("u9");
        AdDropManager.countDrop("u9");
        assertEquals("u9", AdDropManager.replaceUnitId("u9"));
    }

    @Test
    public void countsAndReplacementsAreSavedAndLoadedOnce() throws Exception {
        dropSwitchOn();
        assertEquals("u2", dropTwiceAndReplace("u1"));
        // u2 is now in use and has one drop, one short of dpCnt 2.
        AdDropManager.countDrop("u2");
        // Saving writes the counts under drop_msg_key and the replacements under drop_unity_key as
        // JSON objects, and empties both maps.
        AdDropManager.saveDropCounts();
        assertTrue(AdDropManager.dropCountMap.isEmpty() && AdDropManager.replacedUnitIds.isEmpty());
        assertEquals(1, new JSONObject(prefs().getString("drop_msg_key", "")).getInt("u2"));
        assertEquals("u2", new JSONObject(prefs().getString("drop_unity_key", "")).getString("u1"));

        // Loading restores both maps. Afterwards drop_msg_key reads back as the empty default, so
        // the same counts are not loaded a second time.
        AdDropManager.loadDropCounts();
        assertEquals(Integer.valueOf(1), AdDropManager.dropCountMap.get("u2"));
        assertEquals("u2", AdDropManager.replacedUnitIds.get("u1"));
        assertEquals("", prefs().getString("drop_msg_key", ""));
    }
}
