/*
 * Throws an uncaught exception on a named worker thread and checks both things CrashHandler does
 * with it: the CrashReport added last to the recorder's listeners (with key, level, thread name
 * and stack text), and the line written to crash_info.log under the app's files dir. For the
 * length of the test the earlier handler is swapped for a list that records what is handed on, and
 * finally puts it back, so the throw does not end the run.
 */
package crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import listeners.LogListener;
import log.logger.LogRecorder;
import report.CrashReport;

/**
 * The application installs CrashHandler; an uncaught exception becomes a CrashReport handed
 * to the log recorder (kept and written under files/logs), then the handler installed before runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsRecordedThenHandedOn() throws Exception {
        // The application installs the handler at start, so the test needs no setup of its own.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler before = handler.defaultHandler;
        List<Throwable> handedOn = new ArrayList<>();
        // stands for the handler installed before, which on a device ends the process
        handler.defaultHandler = (thread, error) -> handedOn.add(error);
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("level data missing");
            }, "loader-7");
            worker.start();
            // join() returns only after the uncaught handler has run on the worker, so the checks
            // below see its results.
            worker.join();
        } finally {
            handler.defaultHandler = before;
        }
        List<LogListener> entries = ((LogRecorder) handler.reporter).getLogListeners();
        // The crash is taken as the newest entry, since other reports may already be recorded.
        CrashReport report = (CrashReport) entries.get(entries.size() - 1);
        assertEquals("crash_info", report.getKey());
        assertEquals(5, report.getLevel());
        assertEquals("loader-7", report.threadName);
        assertTrue(report.getContent().startsWith("java.lang.IllegalStateException: level data missing"));
        Application app = RuntimeEnvironment.getApplication();
        String written = new String(Files.readAllBytes(new File(app.getFilesDir(), "logs/crash_info.log").toPath()),
                StandardCharsets.UTF_8);
        // The file's whole text is the failure message, so a missing line shows what was written
        // instead.
        assertTrue(written, written.contains("[loader-7] crash_info\njava.lang.IllegalStateException: level data missing"));
        assertEquals(1, handedOn.size());
        assertSame(IllegalStateException.class, handedOn.get(0).getClass());
    }
}
