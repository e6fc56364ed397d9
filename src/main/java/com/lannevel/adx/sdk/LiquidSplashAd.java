/*
 * Declares the splash contract: a load answers through SplashAdListener with an ad or an error,
 * and the shown ad reports show, click, skip and countdown end through InteractionListener.
 */
package com.lannevel.adx.sdk;

import android.view.View;

/**
 * A splash ad of the exchange: an image with a skip countdown.
 */
public interface LiquidSplashAd {

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    View getView();

    int getType();

    String getUuid();

    String getExtraInfo();

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    interface SplashAdListener {
        void onLoad(LiquidSplashAd ad);

        void onError(int code, String msg);
    }
}
