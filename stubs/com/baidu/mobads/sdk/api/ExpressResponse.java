// Stand-in for the Baidu mobads SDK's template (express) ad (com.baidu.mobads.sdk.api.ExpressResponse):
// priced by ads.price.bd; its view is the placeholder. render() reports render success; the first
// attach of the view to a window reports the exposure; a click on it reports the click.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;

public class ExpressResponse {
    private final String adPlaceId;
    private final int ecpm = StandIn.NET.price();
    private final View adView;
    private ExpressInteractionListener interactionListener;

    public interface ExpressInteractionListener {
        void onAdUnionClick();

        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);
    }

    public interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    public interface ExpressAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADFunctionClick();
    }

    ExpressResponse(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
        adView = StandIn.NET.placeholder(context);
        adView.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        });
        // The exposure is reported once, on the first attach to a window, whether or not the view
        // is visible; the real SDK reports exposure only when the ad is actually shown on screen.
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                StandIn.NET.post(() -> {
                    if (interactionListener != null) {
                        interactionListener.onAdExposed();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    /** The placeholder has no dislike, close or download controls, so these listeners are not called. */
    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    public void setAdCloseListener(ExpressCloseListener listener) {
    }

    public void setDownloadListener(ExpressAdDownloadWindowListener listener) {
    }

    public View getExpressAdView() {
        return adView;
    }

    /**
     * Success is always reported here and onAdRenderFail is never called, unlike the real SDK.
     */
    public void render() {
        StandIn.NET.post(() -> {
            if (interactionListener != null) {
                interactionListener.onAdRenderSuccess(adView, adView.getWidth(), adView.getHeight());
            }
        });
    }

    /**
     * Always true here; the real SDK reports false once the ad has expired.
     */
    public boolean isAdAvailable() {
        return true;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("express " + adPlaceId, true, info, biddingListener);
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("express " + adPlaceId, false, info, biddingListener);
    }
}
