/*
 * Describes a loaded interstitial from one of several network SDKs: its AdInfo, price text, cache
 * age and title, the native interstitial object of the network that served it, and the lifecycle
 * calls render, resume and release. A load answers through UnionInteractionAdListener with a list
 * or an error. The InteractionListener stored with setInteractionListener, and read back by
 * getInteractionListener, reports show, click, close and the render result.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

import ad.drawvideo.AdInfo;

/**
 * A loaded interstitial. Implemented by ad.drawvideo.InterstitialAd.
 */
public interface UnionInteractionAd {

    String source();

    String getSource();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    /**
     * Only the com.baidu and com.qq.e objects have setters here; the com.bytedance and com.kwad
     * objects can only be read through this interface.
     */
    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    TTFullScreenVideoAd getTTFullScreenVideoAd();

    KsInterstitialAd getKsInterstitialAd();

    void release();

    void resume();

    /**
     * Shows the interstitial over the current activity, at most once.
     */
    void render();

    String getCpm();

    String getId();

    String getWfSort();

    int getType();

    String getCacheTime();

    String getTitle();

    boolean isValid();

    void setInteractionListener(InteractionListener listener);

    /**
     * Returns the listener that was stored, so wrappers can pass the ad's events on to it.
     */
    InteractionListener getInteractionListener();

    interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> list);
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
