/*
 * Sends calls at each level to a LogcatLogger and reads back what ShadowLog captured under the
 * tag. At console level 3 the warn sent before logging is switched on is dropped, debug is
 * dropped, info and warn pass and this error call writes nothing; at level -1 nothing more is
 * written.
 */
package log.logger;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The logcat logger writes what reaches its console level, only while logging is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogcatLoggerTest {

    @After
    public void loggingOff() {
        // The switch is static, so it is turned off after each test to keep it from leaking into
        // other tests.
        app.util2.Logger.enabled = false;
    }

    private static List<Integer> levels(String tag) {
        List<Integer> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            levels.add(item.type);
        }
        return levels;
    }

    @Test
    public void writesFromItsConsoleLevelUpWhileLoggingIsOn() {
        LogcatLogger logger = new LogcatLogger();
        logger.setConsoleLevel(3);
        logger.warn("Pay", "off");
        app.util2.Logger.enabled = true;
        logger.debug("Pay", "hidden");
        logger.info("Pay", "order 42", true);
        logger.warn("Pay", "retry");
        logger.error("Pay", "failed", false);
        assertEquals(List.of(Log.INFO, Log.WARN), levels("Pay"));
        // At -1 not even an error gets through, so the count stays at the two entries above.
        logger.setConsoleLevel(-1);
        logger.error("Pay", "muted");
        assertEquals(2, levels("Pay").size());
    }
}
