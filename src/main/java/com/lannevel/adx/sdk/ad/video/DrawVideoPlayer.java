package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.Jzvd;

/**
 * Video player of the own draw video ad. It reports the playback states the ad tracks, and shows
 * the ad's detail panel when a prepared video starts. A tap pauses or resumes.
 */
public class DrawVideoPlayer extends Jzvd {

    public VideoStateListener videoStateListener;
    /**
     * Set on prepare, so the detail panel shows once per start and not on every resume.
     */
    public boolean detailPending = false;

    public DrawVideoPlayer(Context context) {
        super(context);
        init();
    }

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) {
                    pause();
                } else if (state == STATE_PAUSE) {
                    resume();
                }
            }
        });
    }

    public void setVideoUrl(String url) {
        setUp(url, "");
    }

    public void setVideoStateListenerListener(VideoStateListener listener) {
        videoStateListener = listener;
    }

    @Override
    public void onPrepared() {
        detailPending = true;
        if (videoStateListener != null) {
            videoStateListener.onVideoPrepared();
        }
        super.onPrepared();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (videoStateListener != null) {
            videoStateListener.onVideoStart();
            if (detailPending) {
                detailPending = false;
                videoStateListener.onShowDetail();
            }
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (videoStateListener != null) {
            videoStateListener.onVideoPause();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (videoStateListener != null) {
            videoStateListener.onVideoCompletion();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (videoStateListener != null) {
            videoStateListener.onVideoFailed();
        }
    }

    /**
     * A video that stops while playing (another player starts, or the ad goes) counts as paused.
     */
    @Override
    public void reset() {
        boolean playing = state == STATE_PLAYING;
        super.reset();
        if (playing && videoStateListener != null) {
            videoStateListener.onVideoPause();
        }
    }

    public interface VideoStateListener {
        void onShowDetail();

        void onVideoPause();

        void onVideoCompletion();

        void onVideoPrepared();

        void onVideoStart();

        void onVideoFailed();
    }
}
