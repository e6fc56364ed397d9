// Stand-in for the Kuaishou ad SDK's feed ad (com.kwad.sdk.api.KsFeedAd): priced by ads.price.ks;
// its view is the placeholder. render() reports render success with that view; its first attach to
// a window reports the show; a click on it reports the click.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsFeedAd {
    private final long posId;
    private final int ecpm = StandIn.NET.price();
    private final View feedView;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {
        void onAdRenderSuccess(View view);

        void onAdRenderFailed(int code, String msg);
    }

    KsFeedAd(Context context, long posId) {
        this.posId = posId;
        feedView = StandIn.NET.placeholder(context);
        feedView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        StandIn.onFirstAttach(feedView, () -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        return feedView;
    }

    public void render(final AdRenderListener renderListener) {
        StandIn.NET.post(() -> renderListener.onAdRenderSuccess(feedView));
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm, long highestLossEcpm) {
        StandIn.NET.log("feed " + posId + " win ecpm=" + ecpm + " second=" + highestLossEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        StandIn.NET.log("feed " + posId + " loss status=" + status + " " + reason);
    }
}
