/*
 * Describes a loaded vertical feed video ad: its AdInfo, price text, cache age, id, title and
 * video duration, plus the view to place. Playback is controlled through render, resume, release
 * and destroy. A load answers through UnionDrawVideoAdListener with a list or an error code and
 * message. Once the ad is placed, InteractionListener reports shows, clicks and the render result,
 * VideoListener reports playback progress and errors, and CustomItemClickListener reports the ad's
 * own download, cancel and title controls.
 */
package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

import ad.drawvideo.AdInfo;

/**
 * A loaded draw (vertical feed) video ad. Implemented by ad.drawvideo.UnionDrawVideoAdImpl.
 */
public interface UnionDrawVideoAd {

    void destroy();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String source();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> list);
    }

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        /**
         * The width and height describe the view that was rendered.
         */
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        /**
         * current and duration are passed on as the playing ad reports them; no unit is fixed by
         * this interface.
         */
        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        /**
         * Both codes come straight from the playing ad, with no mapping applied here.
         */
        void onVideoError(int errorCode, int extraCode);
    }

    interface CustomItemClickListener {
        void onDownload();

        void onCancel();

        void onTitleClick(int type);
    }
}
