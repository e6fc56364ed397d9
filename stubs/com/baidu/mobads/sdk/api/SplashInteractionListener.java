// Stand-in for the Baidu mobads SDK's splash listener.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onAdCacheSuccess();

    void onADLoaded();

    void onAdPresent();

    void onAdExposed();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();

    void onAdSkip();

    void onLpClosed();

    void onAdCacheFailed();
}
