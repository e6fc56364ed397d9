// Stand-in for the ByteDance CSJ ad SDK's self-rendered ad (com.bytedance.sdk.openadsdk.TTNativeAd):
// plain texts and no images; registering the app's views reports the show on the main thread, and
// clicks on those views report clicks.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeAd {
    final String codeId;
    AdInteractionListener interactionListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return "Ad " + StandIn.NAME;
    }

    public String getDescription() {
        return "Ad " + StandIn.NAME + " " + codeId;
    }

    public String getButtonText() {
        return "Ad";
    }

    /**
     * Always null here, while real ads carry an icon image.
     */
    public TTImage getIcon() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        interactionListener = listener;
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        // Here the show is reported right after registration, whether or not the views are
        // visible, while the real SDK reports it on exposure.
        StandIn.NET.post(this::onShow);
    }

    void onShow() {
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }
    }

    public void destroy() {
        interactionListener = null;
    }
}
