package downloader;

import java.util.HashSet;
import java.util.Set;

/**
 * Makes download tasks and keeps the paths being written, so one file is not fetched twice at
 * once.
 */
public class FileDownloadManager {
    private static final FileDownloadManager instance = new FileDownloadManager();

    private final Set<String> running = new HashSet<>();

    public static FileDownloadManager getInstance() {
        return instance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(this, url);
    }

    synchronized boolean begin(String path) {
        return running.add(path);
    }

    synchronized void end(String path) {
        running.remove(path);
    }
}
