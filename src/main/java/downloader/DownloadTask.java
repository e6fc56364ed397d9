/*
 * A builder-style task made by FileDownloadManager: set the path, the callback count and the
 * listener, then call start. start works out the target file and claims its absolute path with the
 * manager. If the path is already claimed it reports onWarn and stops. Otherwise a background
 * thread streams the response into the temp file, renames it over the target, releases the claim
 * and reports the result. Every listener call is posted to the main looper, and none is posted
 * while the listener is null.
 */
package downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file download over HTTP(S) on its own thread. The file is written next to its target as
 * NAME.temp and renamed when complete, so a broken download leaves no half file under the name.
 */
public class DownloadTask {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final FileDownloadManager manager;
    private final String url;
    private String path;
    private boolean pathAsDirectory;
    /**
     * The default of 100 sets the progress step to a hundredth of the content length.
     */
    private int progressCallbackCount = 100;
    private RewardVideoAdWrapper listener;
    /**
     * Written in start before the thread starts and read by run on the download thread.
     */
    private volatile File file;

    DownloadTask(FileDownloadManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    /**
     * pathAsDirectory true: the file goes into that directory under the URL's last path segment;
     * false: path is the file itself.
     */
    public DownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        this.pathAsDirectory = pathAsDirectory;
        return this;
    }

    /**
     * At most this many onProgress calls over the whole download.
     */
    public DownloadTask setProgressCallbackCount(int count) {
        // Clamped to at least 1 so that the step division in run cannot divide by zero.
        this.progressCallbackCount = Math.max(1, count);
        return this;
    }

    public DownloadTask setListener(RewardVideoAdWrapper listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        File target = new File(path);
        if (pathAsDirectory) {
            String name = url.substring(url.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            target = new File(path, query >= 0 ? name.substring(0, query) : name);
        }
        file = target;
        // The claim is keyed on the absolute path, so two different URLs aimed at the same file
        // also conflict.
        if (!manager.begin(target.getAbsolutePath())) {
            post(() -> listener.onWarn(this));
            return;
        }
        new Thread(this::run, "file_download").start();
    }

    private void run() {
        File target = file;
        File temp = new File(target.getPath() + ".temp");
        HttpURLConnection connection = null;
        try {
            post(() -> listener.onPending(this, 0, -1));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any status outside 200 to 299, such as 404 or 304, goes to the error path.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength returns -1 when the length is unknown or larger than an int.
            final int total = connection.getContentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // With 5,000,000 bytes and a count of 100, a report falls due every 50,000 bytes; with
            // an unknown length, every 64 KiB.
            long step = total > 0 ? Math.max(1, total / progressCallbackCount) : 64 * 1024;
            long soFar = 0;
            long nextReport = step;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (soFar >= nextReport) {
                        // The next threshold is counted from the actual position, so a read that
                        // overshoots does not set off a burst of catch-up reports.
                        nextReport = soFar + step;
                        final int done = (int) soFar;
                        post(() -> listener.onProgress(this, done, total));
                    }
                }
            }
            // The old target is deleted first because renameTo can fail when the destination
            // exists.
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
            // The claim is released before onCompleted is posted, so the listener may start the
            // same download again from that callback.
            manager.end(target.getAbsolutePath());
            post(() -> listener.onCompleted(this));
        } catch (final Exception e) {
            // Removes the partial temp file; a target that existed before stays unless the failure
            // came after its deletion.
            temp.delete();
            // Released on every failure path so later starts for this file are not refused.
            manager.end(target.getAbsolutePath());
            post(() -> listener.onError(this, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable callback) {
        if (listener != null) {
            mainHandler.post(callback);
        }
    }
}
