// Stand-in for the Noah ad SDK's splash (com.noah.api.SplashAd): getAd answers with one ad priced by
// ads.price.noah (or fails when ads.fill.noah=false); showSplashAd puts the placeholder in the
// container, reports shown, and reports time over after 3 s. A click on it reports the click.
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.UUID;

import com.noah.replace.ISplashRewardListener;

public class SplashAd {
    private static final long SHOW_MILLIS = 3000;

    private final String adUnitId;
    private final AdListener listener;
    private final String adId = UUID.randomUUID().toString();
    private final int price = StandIn.NET.price();
    private boolean valid = true;

    public interface AdListener {
        void onAdError(AdError error);

        void onAdLoaded(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdShown(SplashAd ad);

        void onAdSkip(SplashAd ad);

        void onAdTimeOver(SplashAd ad);

        void onInterceptClick(int type, Map<String, String> extraParams);

        void onAdReward(ISplashRewardListener rewardListener);

        void onAdExtraStat(int type, String key, Map<String, String> extraParams);

        void onSplashLpShow(boolean show);
    }

    private SplashAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public static void getAd(Context context, Activity activity, final String adUnitId, final AdListener listener) {
        StandIn.NET.answer(() -> listener.onAdLoaded(new SplashAd(adUnitId, listener)),
                () -> listener.onAdError(StandIn.noFill()));
    }

    public double getPrice() {
        return price;
    }

    public String getAdId() {
        return adId;
    }

    public String getOriginData() {
        return "{\"adId\":\"" + adId + "\"}";
    }

    public boolean isValid() {
        return valid;
    }

    public void showSplashAd(ViewGroup container) {
        valid = false;
        View view = StandIn.NET.placeholder(container.getContext());
        view.setOnClickListener(v -> listener.onAdClicked(this));
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.NET.post(() -> listener.onAdShown(this));
        StandIn.NET.postDelayed(() -> listener.onAdTimeOver(this), SHOW_MILLIS);
    }

    public void sendNotification(boolean win, int price, int reason, BiddingInfoList infos) {
        StandIn.notification("splash " + adUnitId, win, price, reason, infos);
    }
}
