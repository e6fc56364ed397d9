/*
 * Describes a loaded banner: its AdInfo, price text and cache age, a view to render, and listeners
 * for show, click and close plus dislike events. A load answers with a list of banners, or with an
 * error code and message.
 */
package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

import ad.drawvideo.AdInfo;

/**
 * A loaded banner. Implemented by ad.drawvideo.UnionBannerAdImpl.
 */
public interface UnionBannerAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getSource();

    String getCpm();

    String getWfSort();

    String getCacheTime();

    boolean isValid();

    View getView();

    void render();

    /**
     * The dislike callback reports the chosen position and value, with an enforce flag.
     */
    void setDislikeCallback(DislikeCallback callback);

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> list);
    }

    interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    interface DislikeCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
