// Stand-in for the Kuaishou ad SDK's draw (vertical video) ad (com.kwad.sdk.api.KsDrawAd): priced by
// ads.price.ks; its view is the placeholder. The first attach of the view to a window reports the
// show and the video start and end in turn; a click on it reports the click.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsDrawAd {
    private final long posId;
    private final int ecpm = StandIn.NET.price();
    private View drawView;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    KsDrawAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The same view on every call. */
    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = StandIn.NET.placeholder(context);
            drawView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            StandIn.onFirstAttach(drawView, () -> {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                }
            });
        }
        return drawView;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm, long highestLossEcpm) {
        StandIn.NET.log("draw " + posId + " win ecpm=" + ecpm + " second=" + highestLossEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        StandIn.NET.log("draw " + posId + " loss status=" + status + " " + reason);
    }
}
