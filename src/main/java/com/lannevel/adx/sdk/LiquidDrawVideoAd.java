/*
 * Declares the draw video ad contract. The caller renders the ad, takes its view from getView, and
 * hears of display, clicks and render results through InteractionListener, and of playback through
 * VideoCallbackListener. A load answers through DrawVideoAdListener with a list of ads, or with an
 * error code and message.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A vertical full-screen video ad of the exchange. render() builds the view on the main thread;
 * a placeholder answer carries only its payload, uuid and extra info.
 */
public interface LiquidDrawVideoAd {

    void render();

    View getView();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    String getId();

    String getTitle();

    String getDescription();

    String getIconUrl();

    int getType();

    String getActiveText();

    double getDuration();

    String getVideoUrl();

    void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    void setVideoCallbackListener(VideoCallbackListener listener);

    void startVideo();

    void destroy();

    String getUuid();

    String getPayload();

    String getExtraInfo();

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        /**
         * The arguments come as message then code, the reverse of the order in onError of the load
         * listeners.
         */
        void onRenderFail(View view, String msg, int code);
    }

    interface VideoCallbackListener {
        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoError(int errorCode, int extraCode);
    }

    interface DrawVideoAdListener {
        void onLoad(List<LiquidDrawVideoAd> ads);

        void onError(int code, String msg);
    }
}
