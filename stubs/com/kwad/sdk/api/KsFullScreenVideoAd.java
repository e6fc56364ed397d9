// Stand-in for the Kuaishou ad SDK's full-screen video (com.kwad.sdk.api.KsFullScreenVideoAd): priced
// by ads.price.ks; showFullScreenVideoAd reports play start, play end and page dismiss in turn, on
// the main thread.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsFullScreenVideoAd {
    private final long posId;
    private final int ecpm = StandIn.NET.price();
    private boolean enabled = true;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub nothing appears on screen and the activity and config are ignored, while the
     * real SDK opens its full-screen video page; without a listener the call only marks the ad as
     * used.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        enabled = false;
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.NET.post(l::onVideoPlayStart);
        StandIn.NET.post(l::onVideoPlayEnd);
        StandIn.NET.post(l::onPageDismiss);
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm, long highestLossEcpm) {
        StandIn.NET.log("full screen " + posId + " win ecpm=" + ecpm + " second=" + highestLossEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        StandIn.NET.log("full screen " + posId + " loss status=" + status + " " + reason);
    }
}
