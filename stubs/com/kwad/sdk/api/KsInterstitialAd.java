// Stand-in for the Kuaishou ad SDK's interstitial (com.kwad.sdk.api.KsInterstitialAd): priced by
// ads.price.ks; showInterstitialAd reports show, play start, play end, close and page dismiss in
// turn, on the main thread.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsInterstitialAd {
    private final long posId;
    private final int ecpm = StandIn.NET.price();
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub nothing appears on screen and the activity and config are ignored, while the
     * real SDK shows the interstitial; without a listener the call does nothing.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        final AdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.NET.post(l::onAdShow);
        StandIn.NET.post(l::onVideoPlayStart);
        StandIn.NET.post(l::onVideoPlayEnd);
        StandIn.NET.post(l::onAdClosed);
        StandIn.NET.post(l::onPageDismiss);
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm, long highestLossEcpm) {
        StandIn.NET.log("interstitial " + posId + " win ecpm=" + ecpm + " second=" + highestLossEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        StandIn.NET.log("interstitial " + posId + " loss status=" + status + " " + reason);
    }
}
