package com.lannevel.adx.sdk;

/**
 * Hears about the app download an own ad starts when it is clicked.
 */
public interface LiquidAdDownloadListener {
    void onDownloadStart(String url);

    void onDownloadFinish(String url);

    void onDownloadFail(String url);
}
