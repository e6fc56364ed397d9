package com.lannevel.union.sdk;

import android.app.Activity;

import ad.drawvideo.AdInfo;

/**
 * A loaded full-screen ad: a full-screen video, an interstitial, or a feed or splash ad shown in a
 * full-screen dialog. Implemented by ad.drawvideo.UnionFullScreenAd.
 */
public interface UnionFullScreenVideoAd {

    String source();

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    void showFullScreenVideoAd(Activity activity);

    boolean isClose();

    String getId();

    String getCpm();

    String getWfSort();

    boolean isApp();

    boolean isValid();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    String getCacheTime();

    /**
     * Answers one full-screen request.
     */
    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    /**
     * Events of one showing. The reward is decided by play time and sent before onAdClose.
     */
    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean verify, int amount, String name);

        void onWatchAgain();
    }
}
