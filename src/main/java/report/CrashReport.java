package report;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import listeners.LogListener;

/**
 * One crash: a key naming the kind of report, the stack trace text, its level, the thread it
 * happened on, optional extra facts (null for none) and the time it was made.
 */
public class CrashReport implements LogListener {
    public final String key;
    public final String content;
    public final byte level;
    public final String threadName;
    public final Map<String, String> extra;
    public final long time;

    public CrashReport(String key, String content, byte level, String threadName, Map<String, String> extra) {
        this.key = key;
        this.content = content;
        this.level = level;
        this.threadName = threadName;
        this.extra = extra;
        this.time = System.currentTimeMillis();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public byte getLevel() {
        return level;
    }

    @Override
    public String toString() {
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
        return when + " [" + threadName + "] " + key + (extra == null ? "" : " " + extra) + "\n" + content;
    }
}
