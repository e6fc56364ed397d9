/*
 * Describes a loaded splash ad that may come from any of several ad networks. It carries the ad's
 * report info and its ranking data as strings, gives access to each network's own splash object,
 * and defines two callback sets: one for the load outcome and one for what the user does with the
 * shown ad.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;

import ad.drawvideo.AdInfo;

/**
 * A loaded splash ad. Implemented by ad.drawvideo.UnionSplashAdImpl.
 */
public interface UnionSplashAd {

    boolean isValid();

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    String getId();

    String source();

    String getWfSort();

    /**
     * The cpm is a string; ComparatorSort parses it as a double, so a null or non-numeric cpm
     * ranks as 0.
     */
    String getCpm();

    String getCacheTime();

    CSJSplashAd getTTSplashAd();

    com.baidu.mobads.sdk.api.SplashAd getBdSplashAd();

    void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd splashAd);

    com.noah.api.SplashAd getNoahSplashAd();

    void setNoahSplashAd(com.noah.api.SplashAd splashAd);

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAd);

    KsSplashScreenAd getKsSplashAd();

    View getVivoSplashView();

    void setVivoSplashAdView(View view);

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    /**
     * Puts the splash into the container; false when there is no container or nothing to show.
     */
    boolean render(ViewGroup container);

    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);

        void onTimeout();

        boolean isSupportZoomOut();

        void onZoomOut();
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
