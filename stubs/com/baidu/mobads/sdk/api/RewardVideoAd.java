// Stand-in for the Baidu mobads SDK's reward video (com.baidu.mobads.sdk.api.RewardVideoAd): a load
// answers with one ad priced by ads.price.bd (or fails when ads.fill.bd=false); show reports show,
// play completion, reward and close in turn, on the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.LinkedHashMap;

public class RewardVideoAd {
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private int ecpm;
    private boolean ready;

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    /**
     * Ignored here, as are the extra info, request parameters and skip dialog setters below.
     */
    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void load() {
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed(StandIn.NO_FILL_MESSAGE));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Show, completion, a granted reward and a close at full play scale are all reported at once,
     * with no video played and no skip possible, unlike the real SDK.
     */
    public void show() {
        ready = false;
        StandIn.NET.post(listener::onAdShow);
        StandIn.NET.post(listener::playCompletion);
        StandIn.NET.post(() -> listener.onRewardVerify(true));
        StandIn.NET.post(() -> listener.onAdClose(1f));
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("reward " + adPlaceId, true, info, biddingListener);
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("reward " + adPlaceId, false, info, biddingListener);
    }
}
