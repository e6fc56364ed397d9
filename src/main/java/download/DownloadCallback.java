package download;

import downloader.DownloadTask;

/**
 * 下载回调接口
 * 用于接收下载过程中的各种事件通知
 */
public interface DownloadCallback {
    
    /**
     * 下载进度更新回调
     *
     * @param downloadedBytes 已下载的字节数
     */
    void onProgress(long downloadedBytes);
    
    /**
     * 下载任务进度更新回调
     *
     * @param task 下载任务信息
     * @param bytesRead 已读取的字节数
     * @param totalBytes 总字节数
     */
    void onTaskProgress(DownloadTask task, long bytesRead, long totalBytes);
    
    /**
     * 下载完成回调
     */
    void onComplete();
    
    /**
     * 下载错误回调
     *
     * @param exception 异常信息
     */
    void onError(Exception exception);
    
    /**
     * 下载警告回调
     *
     * @param exception 异常信息
     */
    void onWarning(Exception exception);
    
    /**
     * 判断是否应该重试下载
     *
     * @param exception 异常信息
     * @return true表示应该重试，false表示不应该重试
     */
    boolean shouldRetry(Exception exception);
}
