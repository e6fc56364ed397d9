/*
 * A mutable record of one log call: the time in epoch milliseconds, the SLF4J level, the thread
 * name, the owning DownloadTask, the logger name, the message, an argument array and a throwable.
 * QueueLogger.append fills each field through the setters before queueing the event. The fields
 * are also public, so whatever drains the queue can read them directly. The no-argument
 * constructor leaves every field at its default.
 */
package app.logimpl;

import org.slf4j.event.Level;

import task.DownloadTask;

/**
 * 日志事件(日志主体)
 */
public class LogEvent implements Loggable {

    public long timeStamp;
    public Level level;
    public String threadName;
    public DownloadTask loggerContext;
    public String loggerName;
    public String message;
    public Object[] args;
    public Throwable throwable;

    public LogEvent() {

    }

    public DownloadTask getLoggerContext() {
        return loggerContext;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setLoggerContext(DownloadTask loggerContext) {
        this.loggerContext = loggerContext;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

}
