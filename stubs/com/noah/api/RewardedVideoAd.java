// Stand-in for the Noah ad SDK's reward video (com.noah.api.RewardedVideoAd): getAd answers with one ad
// priced by ads.price.noah (or fails when ads.fill.noah=false); show reports shown, video start,
// video end, reward and close in turn, on the main thread.
package com.noah.api;

import android.content.Context;

import java.util.UUID;

public class RewardedVideoAd {
    private final String adUnitId;
    private final AdListener listener;
    private final String sessionId = UUID.randomUUID().toString();
    private final int price = StandIn.NET.price();
    private boolean valid = true;

    public interface AdListener {
        void onAdLoaded(RewardedVideoAd ad);

        void onAdError(AdError error);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);

        void onAdShown(RewardedVideoAd ad);
    }

    private RewardedVideoAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public static void getAd(Context context, final String adUnitId, final AdListener listener) {
        StandIn.NET.answer(() -> listener.onAdLoaded(new RewardedVideoAd(adUnitId, listener)),
                () -> listener.onAdError(StandIn.noFill()));
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getPrice() {
        return price;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * In this stub nothing appears on screen and the reward needs no play time, while the real SDK
     * plays the video on its own page.
     */
    public void show() {
        valid = false;
        StandIn.NET.post(() -> listener.onAdShown(this));
        StandIn.NET.post(() -> listener.onVideoStart(this));
        StandIn.NET.post(() -> listener.onVideoEnd(this));
        StandIn.NET.post(() -> listener.onRewarded(this));
        StandIn.NET.post(() -> listener.onAdClosed(this));
    }

    public void sendNotification(boolean win, int price, int reason, BiddingInfoList infos) {
        StandIn.notification("reward " + adUnitId, win, price, reason, infos);
    }
}
