/*
 * Records each uncaught exception as a crash report that holds its stack trace and thread name,
 * and hands it to a LogListenerManager. It then passes the exception on to whatever default
 * handler existed when install was called.
 */
package crash;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import log.logger.LogListenerManager;
import report.CrashReport;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public LogListenerManager reporter;
    /**
     * Set by install to the previous process-wide handler; null until install runs, or if none was
     * registered.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(LogListenerManager reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Without a reporter the method returns at once, so nothing is recorded and the previous
        // handler is not invoked either.
        if (reporter == null) {
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Writes the full trace, including causes, into the in-memory writer; close flushes it
        // before toString reads the text.
        throwable.printStackTrace(printWriter);
        printWriter.close();
        String content = writer.toString();

        CrashReport crashReport = new CrashReport("crash_info", content, (byte) 5,
                thread.getName(), null);
        reporter.addLogListener(crashReport);

        // System default handler
        if (defaultHandler != null) {
            // Chaining lets the earlier handler still run after the report is queued.
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    public final void install(Context context) {
        // The old handler must be saved before this one replaces it, or chaining would lose it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
