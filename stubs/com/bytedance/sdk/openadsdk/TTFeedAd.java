// Stand-in for the ByteDance CSJ ad SDK's feed ad (com.bytedance.sdk.openadsdk.TTFeedAd): its video
// view is the placeholder; after the show, the video start and end are reported in turn.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTFeedAd extends TTNativeAd {
    private final View adView;
    private VideoAdListener videoListener;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    TTFeedAd(Context context, String codeId) {
        super(codeId);
        adView = StandIn.NET.placeholder(context);
    }

    public View getAdView() {
        return adView;
    }

    public TTImage getVideoCoverImage() {
        return null;
    }

    /** In seconds; the placeholder has no video. */
    public double getVideoDuration() {
        return 0;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    @Override
    void onShow() {
        super.onShow();
        if (videoListener != null) {
            videoListener.onVideoLoad(this);
            videoListener.onVideoAdStartPlay(this);
            videoListener.onVideoAdComplete(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        videoListener = null;
    }
}
