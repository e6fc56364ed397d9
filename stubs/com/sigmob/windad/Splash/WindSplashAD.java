// Stand-in for the Sigmob WindAd SDK's splash (com.sigmob.windad.Splash.WindSplashAD): a load answers
// with one ad priced by ads.price.smb (or fails when ads.fill.smb=false); show puts the placeholder
// in the container, reports the show, and reports the close after 3 s. A click on it reports the
// click.
package com.sigmob.windad.Splash;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import com.sigmob.windad.StandIn;

public class WindSplashAD {
    private static final long SHOW_MILLIS = 3000;

    private final String placementId;
    private final WindSplashADListener listener;
    private int ecpm;
    private boolean ready;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        this.placementId = request.placementId;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.NET.answer(() -> {
            ecpm = StandIn.NET.price();
            ready = true;
            listener.onSplashAdLoadSuccess(placementId);
        }, () -> listener.onSplashAdLoadFail(StandIn.noFill(), placementId));
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        View view = StandIn.NET.placeholder(container.getContext());
        view.setOnClickListener(v -> listener.onSplashAdClick(placementId));
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.NET.post(() -> listener.onSplashAdShow(placementId));
        StandIn.NET.postDelayed(() -> listener.onSplashAdClose(placementId), SHOW_MILLIS);
    }

    public void destroy() {
        ready = false;
    }

    public String getEcpm() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        StandIn.NET.log("splash " + placementId + " win " + info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        StandIn.NET.log("splash " + placementId + " loss " + info);
    }
}
