// Stand-in for the ByteDance CSJ ad SDK's full-screen video (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd):
// priced by ads.price.tt; showFullScreenVideoAd reports show, video complete and close in turn, on
// the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Map;

public class TTFullScreenVideoAd {
    private final String codeId;
    private final int ecpm = StandIn.NET.price();
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * No screen is opened and the activity is ignored here; the real SDK plays the video and waits
     * for the user to close it.
     */
    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.NET.post(l::onAdShow);
        StandIn.NET.post(l::onVideoComplete);
        StandIn.NET.post(l::onAdClose);
    }

    /**
     * The scene arguments are ignored in this stub.
     */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
        showFullScreenVideoAd(activity);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.mediaExtraInfo(ecpm);
    }

    public void win(double price) {
        StandIn.NET.log("full screen " + codeId + " win price=" + price);
    }

    public void loss(double price, String reason, String winBidder) {
        StandIn.NET.log("full screen " + codeId + " loss price=" + price + " reason=" + reason + " winner=" + winBidder);
    }

    public void setPrice(double price) {
        StandIn.NET.log("full screen " + codeId + " price=" + price);
    }
}
