/*
 * Turns logger calls into LogEvent objects placed on a queue supplied by the caller, instead of
 * writing them out. Each level method goes through log into append, which stamps the time, level,
 * thread name, owning DownloadTask, logger name, message, arguments and throwable. Whatever drains
 * the queue decides the output.
 */
package app.logimpl;

import java.util.Queue;

import org.slf4j.Marker;
import org.slf4j.event.Level;

import logger.BiddingUtils;
import task.DownloadTask;

public class QueueLogger implements BiddingUtils {

    public DownloadTask loggerContext;
    public String loggerName;
    public Queue<LogEvent> queue;

    /**
     * The task name is read once here; a null context throws NullPointerException.
     */
    public QueueLogger(DownloadTask loggerContext, Queue<LogEvent> queue) {
        this.loggerContext = loggerContext;
        this.loggerName = loggerContext.getName();
        this.queue = queue;
    }

    @Override
    public void debug(String s) {
        log(Level.DEBUG, s, null, null);
    }

    @Override
    public void error(String s) {
        log(Level.ERROR, s, null, null);
    }

    @Override
    public void info(String s) {
        log(Level.INFO, s, null, null);
    }

    @Override
    public void warn(String s) {
        log(Level.WARN, s, null, null);
    }

    public final void log(Level level, String message, Object[] argArray, Throwable throwable) {
        append(level, null, message, argArray, throwable);
    }

    /**
     * The marker is accepted but not stored in the event; queue.add follows the queue's own
     * contract, so a full bounded queue throws IllegalStateException.
     */
    public final void append(Level level, Marker marker, String message, Object[] argArray, Throwable throwable) {
        LogEvent logEvent = new LogEvent();
        logEvent.setTimeStamp(System.currentTimeMillis());
        logEvent.setLevel(level);
        logEvent.setLoggerContext(loggerContext);
        logEvent.setLoggerName(loggerName);
        logEvent.setMessage(message);
        logEvent.setArgs(argArray);
        logEvent.setThrowable(throwable);
        logEvent.setThreadName(Thread.currentThread().getName());
        queue.add(logEvent);
    }

    @Override
    public void error(String format, Throwable throwable) {
        log(Level.ERROR, format, null, throwable);
    }

    @Override
    public void warn(String format, Object arg) {
        // The single argument is wrapped so the event's args is always an array.
        log(Level.WARN, format, new Object[] { arg }, null);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        log(Level.WARN, format, new Object[] { arg1, arg2 }, null);
    }

}
