// Stand-in for the Noah ad SDK's native feed ad (com.noah.api.NativeAd): getAd answers with one ad
// priced by ads.price.noah (or fails when ads.fill.noah=false).
package com.noah.api;

import android.content.Context;

import java.util.List;

public class NativeAd {
    private final String adUnitId;
    private final int price = StandIn.NET.price();

    public interface AdListener {
        void onAdLoaded(List<NativeAd> ads);

        void onAdLoaded(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onAdError(AdError error);

        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onAdEvent(NativeAd ad, int eventType, Object args);

        void onDownloadStatusChanged(NativeAd ad, int status);
    }

    private NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers through onAdLoaded(NativeAd) with the one ad. */
    public static void getAd(Context context, final String adUnitId, final AdListener listener) {
        StandIn.NET.answer(() -> listener.onAdLoaded(new NativeAd(adUnitId)),
                () -> listener.onAdError(StandIn.noFill()));
    }

    public double getPrice() {
        return price;
    }

    public void sendWinNotification(int price) {
        StandIn.NET.log("native " + adUnitId + " win price=" + price);
    }

    public void sendLossNotification(int price, int reason) {
        StandIn.NET.log("native " + adUnitId + " loss price=" + price + " reason=" + reason);
    }
}
