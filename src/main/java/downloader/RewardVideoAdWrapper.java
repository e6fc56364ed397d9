package downloader;

/**
 * Listener of one download, called on the main thread: onPending when it starts (total -1 while
 * unknown), onProgress up to the task's callback count, then onCompleted or onError. onWarn means
 * the same file is already being downloaded, so this start did nothing. Tasks are not paused, so
 * onPaused is not called.
 */
public abstract class RewardVideoAdWrapper {
    public abstract void onPending(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void onCompleted(DownloadTask task);

    public abstract void onWarn(DownloadTask task);

    public abstract void onError(DownloadTask task, Throwable e);
}
