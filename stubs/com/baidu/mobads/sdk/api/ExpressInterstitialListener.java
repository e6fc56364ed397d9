// Stand-in for the Baidu mobads SDK's interstitial listener.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onNoAd(int code, String message);

    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdClose();

    void onAdFailed(int code, String message);

    void onLpClosed();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();
}
