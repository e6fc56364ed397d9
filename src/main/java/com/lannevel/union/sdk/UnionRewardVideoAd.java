package com.lannevel.union.sdk;

import android.app.Activity;

import ad.drawvideo.AdInfo;

/**
 * A loaded reward video from any network, as the mediation layer hands it out. Implemented by
 * ad.drawvideo.RewardVideoAdWrapper.
 */
public interface UnionRewardVideoAd {

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    /**
     * The network code: "gdt", "tt", "ks", "ssp", "smb", "op", "noah", "adx" or "ctest".
     */
    String source();

    /**
     * False once the ad is older than its validity window or its SDK no longer holds it.
     */
    boolean isValid();

    boolean isClose();

    String getCpm();

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    /**
     * Whole seconds since the ad was loaded, as text.
     */
    String getCacheTime();

    String getId();

    int getAdIndex();

    int getProType();

    String getWfSort();

    UnionRewardAdInteractionListener getAdInteractionListener();

    boolean isApp();

    /**
     * Answers one reward video request.
     */
    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    /**
     * Events of one showing. adIndex is 2 while the feed dialog is shown, otherwise 1.
     */
    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean verify, int adIndex, int amount, String name);

        void onWatchAgain();
    }
}
