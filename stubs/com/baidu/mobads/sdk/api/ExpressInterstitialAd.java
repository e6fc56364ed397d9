// Stand-in for the Baidu mobads SDK's interstitial (com.baidu.mobads.sdk.api.ExpressInterstitialAd):
// a load answers with one ad priced by ads.price.bd (or no ad when ads.fill.bd=false); show reports
// exposed and close in turn, on the main thread.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;

public class ExpressInterstitialAd {
    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private int ecpm;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final ExpressInterstitialListener l = listener;
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            ready = true;
            l.onADLoaded();
            l.onAdCacheSuccess();
        }, () -> l.onNoAd(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MESSAGE));
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        StandIn.NET.post(listener::onADExposed);
        StandIn.NET.post(listener::onAdClose);
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("interstitial " + adPlaceId, true, info, biddingListener);
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("interstitial " + adPlaceId, false, info, biddingListener);
    }
}
