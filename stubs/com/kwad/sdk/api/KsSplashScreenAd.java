// Stand-in for the Kuaishou ad SDK's splash (com.kwad.sdk.api.KsSplashScreenAd): priced by
// ads.price.ks; its view is the placeholder. The first attach of the view to a window reports the
// show start, and the show end follows 3 s later; a click on it reports the click.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsSplashScreenAd {
    private static final long SHOW_MILLIS = 3000;

    private final long posId;
    private final int ecpm = StandIn.NET.price();
    private boolean enabled = true;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return enabled;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        enabled = false;
        View view = StandIn.NET.placeholder(context);
        view.setOnClickListener(v -> listener.onAdClicked());
        StandIn.onFirstAttach(view, () -> {
            listener.onAdShowStart();
            StandIn.NET.postDelayed(listener::onAdShowEnd, SHOW_MILLIS);
        });
        return view;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm, long highestLossEcpm) {
        StandIn.NET.log("splash " + posId + " win ecpm=" + ecpm + " second=" + highestLossEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        StandIn.NET.log("splash " + posId + " loss status=" + status + " " + reason);
    }
}
