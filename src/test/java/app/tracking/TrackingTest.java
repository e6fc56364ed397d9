/*
 * Checks DowngradeManager's back-off level, persisted in SdkContext's store under the "log_"
 * prefix. Also checks that IdGenerator hands out one stable UUID, and that NetworkCollector writes
 * the access field into a JSON header.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The analytics helpers: the send back-off levels, the id generator and the network collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingTest {

    private static SdkContext sdk() {
        // Each call builds a new SdkContext over the same store name, so a new DowngradeManager
        // shows only what was persisted.
        return new SdkContext(RuntimeEnvironment.getApplication(), "applog_stats", true);
    }

    /** A level is kept for three hours; level 2 steps back after five counted calls. */
    @Test
    public void backOffLevelsAreKeptAndStepBack() {
        DowngradeManager sending = new DowngradeManager("log_", sdk());
        sending.downgrade();
        sending.downgrade();
        // Two downgrades raise the level from 0 to 2, and a freshly built manager reads 2 back.
        assertEquals(2, new DowngradeManager("log_", sdk()).level);
        for (int i = 0; i < 5; i++) {
            sending.restore();
        }
        // Five restores leave level 2 unchanged, and the sixth drops it to 1, which a new manager
        // also reads back.
        assertEquals(2, sending.level);
        sending.restore();
        assertEquals(1, sending.level);
        assertEquals(1, new DowngradeManager("log_", sdk()).level);
        // Back-dating the stored time one millisecond past three hours makes the next manager
        // start at level 0 and write the time back as 0.
        sdk().store.putLong("log_downgrade_time", System.currentTimeMillis() - 3 * 3600 * 1000 - 1);
        assertEquals(0, new DowngradeManager("log_", sdk()).level);
        assertEquals(0, sdk().store.getLong("log_downgrade_time", 0));
    }

    @Test
    public void idIsOneUuidAndTheCollectorAddsTheNetwork() throws Exception {
        String id = IdGenerator.generateId();
        assertEquals(id, UUID.fromString(id).toString());
        // A second call returns the same id instead of a new UUID.
        assertEquals(id, IdGenerator.generateId());
        NetworkCollector collector = new NetworkCollector(RuntimeEnvironment.getApplication());
        JSONObject header = new JSONObject();
        assertTrue(collector.addAccessInfo(header));
        // The expected access string comes from calling z4.ᅅ with the same application and true,
        // so the collector's output is compared with that call rather than with a fixed string.
        assertEquals(com.bytedance.bdtracker.z4.ᅅ(RuntimeEnvironment.getApplication(), true), header.getString("access"));
    }
}
