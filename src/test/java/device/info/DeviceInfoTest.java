/*
 * Checks the DeviceInfo gathered from the Robolectric application: version from the build, screen
 * size as width x height in pixels, memory in whole gigabytes, and a name-based UUID. The UUID is
 * rebuilt here and must equal both the field and the value saved under key_device_id in d_data.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.ContextHolder;

/** The device facts gathered once, with a device UUID made from the Android id and kept. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void gathersTheFactsAndKeepsTheDeviceUuid() {
        // Set before getInstance(), because the instance gathers its facts from this context.
        DeviceInfo.context = RuntimeEnvironment.getApplication();
        DeviceInfo info = DeviceInfo.getInstance();
        assertEquals("1.0.0.0", info.versionName);
        assertEquals(20240924, info.versionCode);
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, info.screenResolution);
        assertTrue(info.memorySize, info.memorySize.matches("\\d+GB"));
        // Adding null to a string appends the text null, so an id abc gives abcnull; the test
        // rebuilds exactly that input.
        UUID expected = UUID.nameUUIDFromBytes((info.androidId + null).getBytes(StandardCharsets.UTF_8));
        assertEquals(expected, info.deviceUuid);
        assertEquals(expected.toString(), ContextHolder.context.getSharedPreferences("d_data", Context.MODE_PRIVATE)
                .getString("key_device_id", null));
    }
}
