// Stand-in for the Baidu mobads SDK's splash (com.baidu.mobads.sdk.api.SplashAd): a load answers with
// one ad priced by ads.price.bd (or fails when ads.fill.bd=false); show puts the placeholder in the
// container, reports present and exposed, and reports dismissed after 3 s. A click on it reports
// the click.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

public class SplashAd {
    private static final long SHOW_MILLIS = 3000;

    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private int ecpm;
    private boolean ready;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        }, () -> listener.onAdFailed(StandIn.NO_FILL_MESSAGE));
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        View view = StandIn.NET.placeholder(container.getContext());
        view.setOnClickListener(v -> listener.onAdClick());
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.NET.post(listener::onAdPresent);
        StandIn.NET.post(listener::onAdExposed);
        StandIn.NET.postDelayed(listener::onAdDismissed, SHOW_MILLIS);
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("splash " + adPlaceId, true, info, biddingListener);
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener biddingListener) {
        StandIn.bidding("splash " + adPlaceId, false, info, biddingListener);
    }
}
