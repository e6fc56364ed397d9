package log.logger;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.LogListener;

/**
 * Keeps the entries handed to it: each one is printed through the logcat logger and its text
 * (toString) appended at once to files/logs/KEY.log, so a crash report is on disk before the
 * process ends.
 */
public class LogRecorder implements LogListenerManager {
    private final File dir;
    private final AbstractLogger logger = new LogcatLogger();
    private final List<LogListener> entries = new CopyOnWriteArrayList<>();

    public LogRecorder(Context context) {
        this.dir = new File(context.getFilesDir(), "logs");
    }

    @Override
    public void addLogListener(LogListener listener) {
        if (listener == null) {
            return;
        }
        entries.add(listener);
        logger.printLog(listener.getKey(), listener.getContent(), true, listener.getLevel());
        write(listener);
    }

    @Override
    public void removeLogListener(LogListener listener) {
        entries.remove(listener);
    }

    /**
     * The entries handed in so far, oldest first.
     */
    public List<LogListener> getLogListeners() {
        return entries;
    }

    private synchronized void write(LogListener entry) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, entry.getKey().replaceAll("[^A-Za-z0-9_.-]", "_") + ".log");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(entry + "\n");
        } catch (Exception e) {
            android.util.Log.e("LogRecorder", "cannot write " + file, e);
        }
    }
}
